package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls lambda$showMockExamDialog$23 on the activity later and carries no arguments of its own.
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
    activity.lambda$showMockExamDialog$23();
  }
}
