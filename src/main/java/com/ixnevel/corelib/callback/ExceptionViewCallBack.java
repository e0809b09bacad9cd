package com.ixnevel.corelib.callback;

import android.view.View;

/**
 * A screen that answers the buttons of its lists' empty and error states; code 2 is the empty
 * list's button.
 */
public interface ExceptionViewCallBack {
    void exceptionViewCallBack(View view, int code);
}
