package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import java.util.List;

import com.example.ui.recycler.EmptyAwareRecyclerAdapter;

/**
 * Starts with both inherited flags off; getItems does not change them.
 */
public class TestPaperV1Adapter extends EmptyAwareRecyclerAdapter {

    public TestPaperV1Adapter() {
        this.firstLoad = false;
        this.showEmpty = false;
    }

    /**
     * Returns the items field itself, with no copy, and resets nothing.
     */
    public List getItems() {
        return items;
    }
}
