package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Shows the listening round later. The round is captured when the runnable is created and is not
 * bounds-checked here.
 */
final class ShowPageRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final int round;

  private ShowPageRunnable(TestPaperV1Activity activity, int round) {
    this.activity = activity;
    this.round = round;
  }

  public static Runnable create(TestPaperV1Activity activity, int round) {
    return new ShowPageRunnable(activity, round);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyListenRound(activity, round);
  }
}
