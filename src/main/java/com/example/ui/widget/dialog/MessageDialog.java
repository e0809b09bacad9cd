/*
 * Collects dialog settings through chained setters and turns them into a platform AlertDialog in
 * create(). The two static builders fix whether a negative button is added. Every setter returns
 * the same instance, so the calls can come in any order before create(). Button texts are string
 * resource ids, while the title and content are plain strings.
 */
package com.example.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a title-and-content dialog with one button (positive) or two (negative and positive).
 * A button without a listener only closes the dialog.
 */
public final class MessageDialog {

    private final Context context;
    private final boolean twoButtons;
    /**
     * Defaults to true, so back closes the dialog without running either listener.
     */
    private boolean cancelable = true;
    private String title;
    private String content;
    /**
     * String resource ids, read only by create(). The negative one is used only for two-button
     * builders.
     */
    private int negativeText;
    private int positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    private MessageDialog(Context context, boolean twoButtons) {
        this.context = context;
        this.twoButtons = twoButtons;
    }

    public static MessageDialog oneButtonBuilder(Context context) {
        return new MessageDialog(context, false);
    }

    public static MessageDialog twoButtonBuilder(Context context) {
        return new MessageDialog(context, true);
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDialog setNegativeText(int negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MessageDialog setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public MessageDialog setPositiveText(int positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MessageDialog setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    /**
     * An empty title is left out; setting no content leaves the message out.
     */
    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveText, positiveListener);
        // One-button builders ignore any negative text or listener that was set.
        if (twoButtons) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Each call builds a new dialog from the current fields, so one builder can make several
        // dialogs.
        return builder.create();
    }
}
