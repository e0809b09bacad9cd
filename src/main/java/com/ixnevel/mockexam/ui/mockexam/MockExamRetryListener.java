/*
 * Each click calls the fragment's setupContent, which checks the network again and builds the exam
 * list once connected.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

final class MockExamRetryListener implements View.OnClickListener {

    private final MockExamHomeFragment fragment;

    private MockExamRetryListener(MockExamHomeFragment fragment){
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MockExamHomeFragment fragment){
        return new MockExamRetryListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.setupContent();
    }
}
