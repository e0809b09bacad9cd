package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls access$4000 on the activity later and captures no arguments.
 */
final class SaveProgressRunnable implements Runnable {
  private final TestPaperV1Activity activity;

  private SaveProgressRunnable(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperV1Activity activity) {
    return new SaveProgressRunnable(activity);
  }

  @Override
  public void run() {
    TestPaperV1Activity.access$4000(activity);
  }
}
