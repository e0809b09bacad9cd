/*
 * Audio and picture address lists read from an old-format paper's prepare_load_list.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.util.List;

public class PrepareLoadListEntity {

    /** sound_eng_urls */
    public List<String> soundEngUrls;
    /** pic_urls */
    public List<String> picUrls;

    public PrepareLoadListEntity() {
    }
}
