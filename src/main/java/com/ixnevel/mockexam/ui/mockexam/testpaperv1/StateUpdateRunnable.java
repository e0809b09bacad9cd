package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Captures the last-part flag and the remaining seconds together, and run passes both unchanged to
 * applyAnswerTime.
 */
final class StateUpdateRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final boolean isPartLast;
  private final double remaining;

  private StateUpdateRunnable(TestPaperV1Activity activity, boolean isPartLast, double remaining) {
    this.activity = activity;
    this.isPartLast = isPartLast;
    this.remaining = remaining;
  }

  public static Runnable create(TestPaperV1Activity activity, boolean isPartLast, double remaining) {
    return new StateUpdateRunnable(activity, isPartLast, remaining);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyAnswerTime(activity, isPartLast, remaining);
  }
}
