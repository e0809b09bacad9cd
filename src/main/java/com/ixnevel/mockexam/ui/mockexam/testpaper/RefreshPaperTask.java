package com.ixnevel.mockexam.ui.mockexam.testpaper;

/**
 * Runnable that calls access$7600 on the held activity whenever it is run.
 */
final class RefreshPaperTask implements Runnable{
  private final TestPaperActivity activity;
  private RefreshPaperTask(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperActivity activity) {
    return new RefreshPaperTask(activity);
  }

  @Override public void run() {
    TestPaperActivity.access$7600(activity);
  }
}
