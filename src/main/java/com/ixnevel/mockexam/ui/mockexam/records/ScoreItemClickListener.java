/*
 * Opens the score report for a tapped row of ScoreRecordsFragment, passing the record's id and the
 * fragment's host activity to SchoolReportActivity.start. A row whose scoreStatus is 0 does
 * nothing, so the report opens only after polling has set another status, including 2.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.view.View;

import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.galnerex.core.adapter.base.BaseRecyclerAdapter;

final class ScoreItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    private final ScoreRecordsFragment fragment;

    private ScoreItemClickListener(ScoreRecordsFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseRecyclerAdapter.OnItemClickListener create(ScoreRecordsFragment fragment) {
        return new ScoreItemClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int position) {
        // 0 is the same pending status that the fragment's poll looks for.
        if (fragment.adapter.getData().get(position).scoreStatus == 0) {
            return;
        }
        SchoolReportActivity.start(this.fragment.getActivity(), this.fragment.adapter.getData().get(position).id);
    }
}
