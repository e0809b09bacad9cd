/*
 * Dialog button listener that sends a click to the activity's handleNetworkRetryClick together
 * with an AsyncResultLatch captured at creation.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

import com.ixnevel.mockexam.scoring.AsyncResultLatch;

final class DialogRecordListener implements DialogInterface.OnClickListener {
  private final TestPaperV1Activity activity;
  /**
   * The same latch object is passed on each click, so the handler and whoever created the listener
   * share it.
   */
  private final AsyncResultLatch latch;

  private DialogRecordListener(TestPaperV1Activity activity, AsyncResultLatch latch) {
    this.activity = activity;
    this.latch = latch;
  }

  public static DialogInterface.OnClickListener create(TestPaperV1Activity activity, AsyncResultLatch latch) {
    return new DialogRecordListener(activity, latch);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TestPaperV1Activity.handleNetworkRetryClick(activity, latch, dialog, which);
  }
}
