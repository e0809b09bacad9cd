/*
 * Forwards each list item click, with its view and position, to onExamItemClick of the fragment
 * passed to create. A listener can be made only through create, and it keeps that fragment for its
 * whole life.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

import com.galnerex.core.adapter.base.BaseRecyclerAdapter;

final class MockExamItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    private final MockExamHomeFragment fragment;

    private MockExamItemClickListener(MockExamHomeFragment fragment){
        this.fragment = fragment;
    }

    public static BaseRecyclerAdapter.OnItemClickListener create(MockExamHomeFragment fragment){
        return new MockExamItemClickListener(fragment);
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.onExamItemClick(view, position);
    }
}
