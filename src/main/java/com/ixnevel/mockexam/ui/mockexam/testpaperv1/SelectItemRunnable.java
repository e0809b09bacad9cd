package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Runs a selection later. The position is fixed when the runnable is created, not read when it
 * runs.
 */
final class SelectItemRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final int position;

  private SelectItemRunnable(TestPaperV1Activity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static Runnable create(TestPaperV1Activity activity, int position) {
    return new SelectItemRunnable(activity, position);
  }

  @Override
  public void run() {
    TestPaperV1Activity.applyPrepareTime(activity, position);
  }
}
