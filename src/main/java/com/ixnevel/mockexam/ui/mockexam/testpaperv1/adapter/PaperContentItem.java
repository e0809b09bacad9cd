/*
 * Row model for the paper header: PaperContentDelegate joins title and content as HTML and treats
 * an empty or null picUrl as no picture.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class PaperContentItem extends SelectableItem {
  public String content;
  public String title;
  public String picUrl;

  public static PaperContentItem create(String title, String content, String picUrl) {
    PaperContentItem model = new PaperContentItem();
    model.content = content;
    model.picUrl = picUrl;
    model.title = title;
    return model;
  }
}
