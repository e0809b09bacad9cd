package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls applySubmitDone on the activity later and carries no arguments of its own.
 */
final class ReloadRunnable implements Runnable {
  private final TestPaperV1Activity activity;

  private ReloadRunnable(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperV1Activity activity) {
    return new ReloadRunnable(activity);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applySubmitDone(activity);
  }
}
