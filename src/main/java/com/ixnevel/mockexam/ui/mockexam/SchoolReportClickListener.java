package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * Passes every click to the static SchoolReportActivity.handleRefreshClick, together with the
 * activity given at creation.
 */
final class SchoolReportClickListener implements View.OnClickListener {

    private final SchoolReportActivity activity;

    private SchoolReportClickListener(SchoolReportActivity activity){
        this.activity = activity;
    }

    public static View.OnClickListener create(SchoolReportActivity activity){
        return new SchoolReportClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SchoolReportActivity.handleRefreshClick(activity, view);
    }
}
