package com.ixnevel.mockexam.ui.mockexam.testpaper;

/**
 * Runnable that calls handleSubmit on the held activity whenever it is run.
 */
final class SubmitPaperTask implements Runnable{
  private final TestPaperActivity activity;
  private SubmitPaperTask(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperActivity activity) {
    return new SubmitPaperTask(activity);
  }

  @Override public void run() {
    TestPaperActivity.handleSubmit(activity);
  }
}
