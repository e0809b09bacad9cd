package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * The position is captured at creation and passed to handlePositionClick as is, so each bound view
 * needs its own listener.
 */
final class SchoolReportPositionClickListener implements View.OnClickListener {

    private final SchoolReportActivity activity;

    private final int position;

    private SchoolReportPositionClickListener(SchoolReportActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    public static View.OnClickListener create(SchoolReportActivity activity, int position){
        return new SchoolReportPositionClickListener(activity, position);
    }

    @Override
    public void onClick(View view) {
        SchoolReportActivity.handlePositionClick(activity, position, view);
    }
}
