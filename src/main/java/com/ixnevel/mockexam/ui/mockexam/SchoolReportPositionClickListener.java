package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * isVip is captured at creation and passed to handleOpenInfoClick as is, so each bound view
 * needs its own listener.
 */
final class SchoolReportPositionClickListener implements View.OnClickListener {

    private final SchoolReportActivity activity;

    private final int isVip;

    private SchoolReportPositionClickListener(SchoolReportActivity activity, int isVip){
        this.activity = activity;
        this.isVip = isVip;
    }

    public static View.OnClickListener create(SchoolReportActivity activity, int isVip){
        return new SchoolReportPositionClickListener(activity, isVip);
    }

    @Override
    public void onClick(View view) {
        SchoolReportActivity.handleOpenInfoClick(activity, isVip, view);
    }
}
