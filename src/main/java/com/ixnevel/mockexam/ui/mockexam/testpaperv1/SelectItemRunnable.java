package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Shows the preparation time later. The seconds are fixed when the runnable is created, not read
 * when it runs.
 */
final class SelectItemRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final int seconds;

  private SelectItemRunnable(TestPaperV1Activity activity, int seconds) {
    this.activity = activity;
    this.seconds = seconds;
  }

  public static Runnable create(TestPaperV1Activity activity, int seconds) {
    return new SelectItemRunnable(activity, seconds);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyPrepareTime(activity, seconds);
  }
}
