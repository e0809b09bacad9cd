/*
 * Stateless dialog button listener that forwards the dialog and button code to the activity's
 * static handleContinueClick; one shared instance serves every dialog.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
  private static final DialogDismissListener instance = new DialogDismissListener();

  private DialogDismissListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    TestPaperV1Activity.handleContinueClick(dialog, which);
  }
}
