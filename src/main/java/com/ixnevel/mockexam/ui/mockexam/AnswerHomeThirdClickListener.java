/*
 * Click listener whose onClick passes its stored AnswerHomeActivity and the clicked view to
 * AnswerHomeActivity.handleThirdClick; the private constructor leaves create as the way to build
 * one.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * 答题解析首页点击监听
 */
final class AnswerHomeThirdClickListener implements View.OnClickListener {
    private final AnswerHomeActivity activity;

    private AnswerHomeThirdClickListener(AnswerHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AnswerHomeActivity activity) {
        return new AnswerHomeThirdClickListener(activity);
    }

    @Override public void onClick(View v) {
        AnswerHomeActivity.handleThirdClick(activity, v);
    }

}
