package com.ixnevel.mockexam.ui.mockexam.testpaper;

/**
 * Runnable that calls handlePaperFinished on the held activity whenever it is run.
 */
final class FinishPaperTask implements  Runnable{
  private final TestPaperActivity activity;
  private FinishPaperTask(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperActivity activity) {
    return new FinishPaperTask(activity);
  }

  @Override public void run() {
    TestPaperActivity.handlePaperFinished(activity);
  }
}
