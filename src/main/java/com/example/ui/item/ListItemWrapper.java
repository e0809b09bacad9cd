package com.example.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;

/**
 * A view that stands in for a list, such as its empty or failed state. The view is built on the
 * first getView call, so fields set after construction are used.
 */
public abstract class ListItemWrapper {

    protected final Context context;
    /** Gives the layout parameters of the view; the view is not attached to it. */
    protected final View parent;
    private View view;

    public ListItemWrapper(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    protected abstract View createView();

    /**
     * The state page: image, title, message and button, each shown only when given.
     */
    protected View createStatePage(int imageRes, String title, String message, String buttonText,
            View.OnClickListener onButtonClick) {
        ViewGroup root = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        View page = LayoutInflater.from(context).inflate(R.layout.ui_view_state_page, root, false);
        if (imageRes != 0) {
            ImageView image = (ImageView) page.findViewById(R.id.ui_state_image);
            image.setImageResource(imageRes);
            image.setVisibility(View.VISIBLE);
        }
        showText((TextView) page.findViewById(R.id.ui_state_title), title);
        showText((TextView) page.findViewById(R.id.ui_state_message), message);
        showText((TextView) page.findViewById(R.id.ui_state_button), buttonText)
                .setOnClickListener(onButtonClick);
        return page;
    }

    private static TextView showText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
