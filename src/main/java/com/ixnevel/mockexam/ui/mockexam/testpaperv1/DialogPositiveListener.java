/*
 * Binds a dialog's confirm button to the submit-confirmation handler of one activity; create wraps
 * that activity in a new listener on each call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

/**
 * Forwards the dialog and the button code unchanged to the activity's handleSubmitConfirmClick handler.
 */
final class DialogPositiveListener implements DialogInterface.OnClickListener {
  /**
   * Held strongly for as long as the dialog keeps this listener.
   */
  private final TestPaperV1Activity activity;

  private DialogPositiveListener(TestPaperV1Activity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(TestPaperV1Activity activity) {
    return new DialogPositiveListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TestPaperV1Activity.handleSubmitConfirmClick(activity, dialog, which);
  }
}
