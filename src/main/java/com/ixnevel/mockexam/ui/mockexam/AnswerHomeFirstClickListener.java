/*
 * Click listener whose onClick passes its stored AnswerHomeActivity and the clicked view to
 * AnswerHomeActivity.handleFirstClick; the private constructor leaves create as the way to build
 * one.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * 答题解析首页点击监听
 */
final class AnswerHomeFirstClickListener implements View.OnClickListener {
    private final AnswerHomeActivity activity;

    private AnswerHomeFirstClickListener(AnswerHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AnswerHomeActivity activity) {
        return new AnswerHomeFirstClickListener(activity);
    }

    @Override public void onClick(View v) {
        AnswerHomeActivity.handleFirstClick(activity, v);
    }

}
