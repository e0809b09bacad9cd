package com.ixnevel.corelib.entity.data;

/**
 * 配音视频. free is 1 for a video anyone may open.
 */
public class DubbingVideoData {

    public int free;
    public String videoKey;

    public DubbingVideoData() {
    }
}
