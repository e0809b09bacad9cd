/*
 * Holds the text and optional picture URL of a paper title row; selection state comes from
 * SelectableItem.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

//试卷标题
public class PaperTitleItem extends SelectableItem {

    //主标题
    public String title;
    //副标题
    public String subtitle;
    //图片地址
    public String picUrl;

    /**
     * Each value is stored as given, null included.
     */
    public static PaperTitleItem create(String title, String subtitle, String picUrl) {
        PaperTitleItem titleItem = new PaperTitleItem();
        titleItem.title = title;
        titleItem.subtitle = subtitle;
        titleItem.picUrl = picUrl;
        return titleItem;
    }
}
