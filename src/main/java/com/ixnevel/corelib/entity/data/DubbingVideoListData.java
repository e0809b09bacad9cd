package com.ixnevel.corelib.entity.data;

import java.util.List;

public class DubbingVideoListData {

    /** The time the last list request was sent, in ms (DubbingFragment sets it for its timing log). */
    public static long start;

    public List<DubbingVideoData> videoList;

    public DubbingVideoListData() {
    }
}
