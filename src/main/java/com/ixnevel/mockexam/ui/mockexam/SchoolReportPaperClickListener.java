package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.answer.AnswerPaperEntity;

/**
 * isVip and paper are fixed when the listener is created, so a click reports those values even
 * if the view is later bound to another item.
 */
final class SchoolReportPaperClickListener implements View.OnClickListener {

    private final SchoolReportActivity activity;

    private final int isVip;

    private final AnswerPaperEntity paper;

    private SchoolReportPaperClickListener(SchoolReportActivity activity, int isVip, AnswerPaperEntity paper){
        this.activity = activity;
        this.isVip = isVip;
        this.paper    = paper;
    }

    public static View.OnClickListener create(SchoolReportActivity activity, int isVip, AnswerPaperEntity paper){
        return new SchoolReportPaperClickListener(activity, isVip, paper);
    }

    @Override
    public void onClick(View view) {
        SchoolReportActivity.handlePaperClick(activity, isVip, paper, view);
    }
}
