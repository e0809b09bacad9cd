package com.example.ui.widget.status;

import android.content.Context;
import android.view.View;

/**
 * The page a list shows when its first load failed; laid out as MessageDialog. Not a dialog.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context, View emptyView) {
        super(context, emptyView);
    }
}
