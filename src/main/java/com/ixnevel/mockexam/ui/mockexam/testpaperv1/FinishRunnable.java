package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Calls applyListenTip later and keeps the activity referenced until then.
 */
final class FinishRunnable implements Runnable {
  private final TestPaperV1Activity activity;

  private FinishRunnable(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperV1Activity activity) {
    return new FinishRunnable(activity);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyListenTip(activity);
  }
}
