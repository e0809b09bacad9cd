/*
 * Deferred task that opens the activity's network error dialog, passing along the latch captured
 * when the task was created.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.scoring.AsyncResultLatch;

final class ShowRecordRunnable implements Runnable {
  private final TestPaperV1Activity activity;
  /**
   * Passed unchanged to showNetworkErrorDialog each time run is called.
   */
  private final AsyncResultLatch latch;

  private ShowRecordRunnable(TestPaperV1Activity activity, AsyncResultLatch latch) {
    this.activity = activity;
    this.latch = latch;
  }

  public static Runnable create(TestPaperV1Activity activity, AsyncResultLatch latch) {
    return new ShowRecordRunnable(activity, latch);
  }

  @Override
  public void run() {
    TestPaperV1Activity.showNetworkErrorDialog(activity, latch);
  }
}
