package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls lambda$onFileUploadResponse$15 on the activity later and captures no arguments.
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
    activity.lambda$onFileUploadResponse$15();
  }
}
