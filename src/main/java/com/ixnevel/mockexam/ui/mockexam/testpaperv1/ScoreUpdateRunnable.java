package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Starts the record progress later. The recording time is captured when the runnable is created.
 */
final class ScoreUpdateRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final double recordTime;

  private ScoreUpdateRunnable(TestPaperV1Activity activity, double recordTime) {
    this.activity = activity;
    this.recordTime = recordTime;
  }

  public static Runnable create(TestPaperV1Activity activity, double recordTime) {
    return new ScoreUpdateRunnable(activity, recordTime);
  }

  @Override
  public void run() {
    TestPaperV1Activity.startRecordProgress(activity, recordTime);
  }
}
