/*
 * Keeps at most one ProgressDialog in a static field, and closeLoadingDialog always acts on the
 * latest one shown.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: showing a new one closes the one before.
 */
public final class DialogUtils {

    /**
     * Holds the dialog, and with it the context it was built with, until closeLoadingDialog sets
     * it back to null.
     */
    private static ProgressDialog loadingDialog;

    private DialogUtils() {
    }

    public static void showLoadingDialog(Context context, String message) {
        closeLoadingDialog();
        // A finishing screen gets no new dialog. The previous dialog was already closed above, so
        // none remains afterwards.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        // The back key does not remove it; only closeLoadingDialog does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
