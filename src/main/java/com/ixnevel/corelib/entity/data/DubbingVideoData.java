package com.ixnevel.corelib.entity.data;

/**
 * 配音视频. free is 1 for a video anyone may open; a row shows its title and its cover picture.
 */
public class DubbingVideoData {

    public int free;
    public String videoKey;
    public String title;
    public String coverUrl;

    public DubbingVideoData() {
    }
}
