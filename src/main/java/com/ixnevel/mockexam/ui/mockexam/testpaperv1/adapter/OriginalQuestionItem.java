/*
 * Row model for an original question's HTML text and optional picture URL; create just stores both
 * values.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class OriginalQuestionItem extends SelectableItem {
  public String text;
  public String picUrl;

  public static OriginalQuestionItem create(String text, String picUrl) {
    OriginalQuestionItem model = new OriginalQuestionItem();
    model.text = text;
    model.picUrl = picUrl;
    return model;
  }
}
