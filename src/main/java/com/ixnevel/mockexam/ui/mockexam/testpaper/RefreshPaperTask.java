package com.ixnevel.mockexam.ui.mockexam.testpaper;

/**
 * Runnable that calls handleNextPage on the held activity whenever it is run.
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
    TestPaperActivity.handleNextPage(activity);
  }
}
