package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

/**
 * Delivers a score to the activity later. The value is captured when the runnable is created.
 */
final class ScoreUpdateRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  private final double score;

  private ScoreUpdateRunnable(TestPaperV1Activity activity, double score) {
    this.activity = activity;
    this.score = score;
  }

  public static Runnable create(TestPaperV1Activity activity, double score) {
    return new ScoreUpdateRunnable(activity, score);
  }

  @Override
  public void run() {
    TestPaperV1Activity.startRecordProgress(activity, score);
  }
}
