package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Captures a flag and a score together, and run passes both unchanged to
 * applyAnswerTime.
 */
final class StateUpdateRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final boolean flag;
  private final double score;

  private StateUpdateRunnable(TestPaperV1Activity activity, boolean flag, double score) {
    this.activity = activity;
    this.flag = flag;
    this.score = score;
  }

  public static Runnable create(TestPaperV1Activity activity, boolean flag, double score) {
    return new StateUpdateRunnable(activity, flag, score);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyAnswerTime(activity, flag, score);
  }
}
