package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Captures the paper id, index and title when created. create takes them in the same order the
 * handler expects.
 */
final class LoadPaperRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final String paperId;
  private final int index;
  private final String title;

  private LoadPaperRunnable(TestPaperV1Activity activity, String paperId, int index, String title) {
    this.activity = activity;
    this.paperId = paperId;
    this.index = index;
    this.title = title;
  }

  public static Runnable create(TestPaperV1Activity activity, String paperId, int index, String title) {
    return new LoadPaperRunnable(activity, paperId, index, title);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyTip(activity, paperId, index, title);
  }
}
