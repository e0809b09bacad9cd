package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

import com.ixnevel.mockexam.scoring.AsyncResultLatch;

/**
 * Routes to handleNetworkExitClick. The latch given to create is the one the handler
 * receives, along with the dialog and button code.
 */
final class DialogNegativeListener implements DialogInterface.OnClickListener {
  private final TestPaperV1Activity activity;
  private final AsyncResultLatch latch;

  private DialogNegativeListener(TestPaperV1Activity activity, AsyncResultLatch latch) {
    this.activity = activity;
    this.latch = latch;
  }

  public static DialogInterface.OnClickListener create(TestPaperV1Activity activity, AsyncResultLatch latch) {
    return new DialogNegativeListener(activity, latch);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TestPaperV1Activity.handleNetworkExitClick(activity, latch, dialog, which);
  }
}
