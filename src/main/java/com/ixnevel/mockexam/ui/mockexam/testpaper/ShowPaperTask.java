/*
 * Runnable that calls showPaper on the held activity each time it runs, on whichever thread runs
 * it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class ShowPaperTask implements Runnable{
  private final TestPaperActivity activity;
  private ShowPaperTask(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TestPaperActivity activity) {
    return new ShowPaperTask(activity);
  }

  @Override public void run() {
    activity.showPaper();
  }
}
