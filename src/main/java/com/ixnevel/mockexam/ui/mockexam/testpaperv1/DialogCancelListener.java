package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

/**
 * Forwards the click to the activity's handleExitClick handler with the dialog and button code
 * unchanged.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
  private final TestPaperV1Activity activity;

  private DialogCancelListener(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(TestPaperV1Activity activity) {
    return new DialogCancelListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TestPaperV1Activity.handleExitClick(activity, dialog, which);
  }
}
