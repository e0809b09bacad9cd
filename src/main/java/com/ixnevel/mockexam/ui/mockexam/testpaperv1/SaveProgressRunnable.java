package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls applyListenQuestion on the activity later and captures no arguments.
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
    TestPaperV1Activity.applyListenQuestion(activity);
  }
}
