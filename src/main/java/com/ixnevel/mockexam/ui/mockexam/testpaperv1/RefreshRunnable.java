package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls the activity's applySubmitting later and holds the activity until then.
 */
final class RefreshRunnable implements Runnable {
  private final TestPaperV1Activity activity;

  private RefreshRunnable(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperV1Activity activity) {
    return new RefreshRunnable(activity);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applySubmitting(activity);
  }
}
