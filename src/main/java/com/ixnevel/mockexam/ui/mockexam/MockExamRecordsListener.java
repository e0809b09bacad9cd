/*
 * Opens the mock exam records screen with flag 0 on each click. It uses the activity of the
 * fragment passed to create and reads it at click time.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

final class MockExamRecordsListener implements View.OnClickListener {

    private final MockExamHomeFragment fragment;

    private MockExamRecordsListener(MockExamHomeFragment fragment){
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MockExamHomeFragment fragment){
        return new MockExamRecordsListener(fragment);
    }

    @Override
    public void onClick(View v) {
        MockExamRecordsActivity.startWithFlag(fragment.getActivity(), 0);
    }
}
