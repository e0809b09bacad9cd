package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Captures the tip text, image resource and time text when created. create takes them in the same
 * order the handler expects.
 */
final class LoadPaperRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final String tip;
  private final int res;
  private final String time;

  private LoadPaperRunnable(TestPaperV1Activity activity, String tip, int res, String time) {
    this.activity = activity;
    this.tip = tip;
    this.res = res;
    this.time = time;
  }

  public static Runnable create(TestPaperV1Activity activity, String tip, int res, String time) {
    return new LoadPaperRunnable(activity, tip, res, time);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyTip(activity, tip, res, time);
  }
}
