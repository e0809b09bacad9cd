package com.example.ui.widget.status;

import android.content.Context;
import android.view.View;

import com.example.ui.item.ListItemWrapper;

/**
 * The page a list shows when it has no data: icon (none when 0), title and message. Not a dialog.
 */
public class MessageDialog extends ListItemWrapper {

    public int iconRes;
    public String title;
    public String message;

    public MessageDialog(Context context, View emptyView) {
        super(context, emptyView);
    }

    @Override protected View createView() {
        return createStatePage(iconRes, title, message, null, null);
    }
}
