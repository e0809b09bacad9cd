/*
 * Area selection callback for MockExamAreaAdapter: each selected area entity goes, with the stored
 * activity, to MockExamAddressActivity.handleAreaSelected, which saves the area, posts an event
 * and closes the activity.
 */
package com.ixnevel.mockexam.ui.mockexam;

import com.ixnevel.mockexam.adapter.MockExamAreaAdapter;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;

/**
 * 选择地址
 */
final class AddressSelectListener implements MockExamAreaAdapter.AreaSelectListener {
    private final MockExamAddressActivity activity;

    private AddressSelectListener(MockExamAddressActivity activity) {
        this.activity = activity;
    }

    public static MockExamAreaAdapter.AreaSelectListener create(MockExamAddressActivity activity) {
        return new AddressSelectListener(activity);
    }

    @Override public void onAreaSelected(MockExamAreaEntity areaEntity) {
        MockExamAddressActivity.handleAreaSelected(activity, areaEntity);
    }

}
