package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Shows a page later. The position is captured when the runnable is created and is not
 * bounds-checked here.
 */
final class ShowPageRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final int position;

  private ShowPageRunnable(TestPaperV1Activity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static Runnable create(TestPaperV1Activity activity, int position) {
    return new ShowPageRunnable(activity, position);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyListenRound(activity, position);
  }
}
