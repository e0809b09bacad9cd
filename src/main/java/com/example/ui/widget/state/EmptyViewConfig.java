package com.example.ui.widget.state;

import android.content.Context;
import android.view.View;

import com.example.ui.item.ListItemWrapper;

/**
 * An empty list's page: image, title and a button that runs onButtonClick.
 */
public class EmptyViewConfig extends ListItemWrapper {

    public int imageRes;
    public String title;
    public String buttonText;
    public View.OnClickListener onButtonClick;

    public EmptyViewConfig(Context context, View parent) {
        super(context, parent);
    }

    @Override protected View createView() {
        return createStatePage(imageRes, title, null, buttonText, onButtonClick);
    }
}
