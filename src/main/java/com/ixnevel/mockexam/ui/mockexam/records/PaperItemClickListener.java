/*
 * Opens the answer screen for a tapped row of PaperRecordsFragment: the tapped position indexes
 * the fragment's adapter data, and that record's pagerId is passed to AnswerHomeActivity.launch
 * along with the fragment's host activity. Instances come only from create, because the
 * constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.view.View;

import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.galnerex.core.adapter.base.BaseRecyclerAdapter;

final class PaperItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    private final PaperRecordsFragment fragment;

    private PaperItemClickListener(PaperRecordsFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseRecyclerAdapter.OnItemClickListener create(PaperRecordsFragment fragment) {
        return new PaperItemClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int position) {
        AnswerHomeActivity.launch(this.fragment.getActivity(), this.fragment.adapter.getData().get(position).pagerId);
    }
}
