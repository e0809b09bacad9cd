/*
 * Click listener that passes the activity it was built with and the clicked view to
 * MockExamAddressActivity.handleBackClick, which closes that activity; create is the only way to
 * build one.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.view.View;

/**
 * 地区列表，返回
 */
final class AddressBackClickListener implements View.OnClickListener {
    private final MockExamAddressActivity activity;

    private AddressBackClickListener(MockExamAddressActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MockExamAddressActivity activity) {
        return new AddressBackClickListener(activity);
    }

    @Override public void onClick(View v) {
        MockExamAddressActivity.handleBackClick(activity, v);
    }

}
