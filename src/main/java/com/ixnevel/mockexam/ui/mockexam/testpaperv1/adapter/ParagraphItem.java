/*
 * Paragraph row model; create sets all three fields, so subtitle loses its empty default whenever
 * a null is passed.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class ParagraphItem extends SelectableItem {
  public String text;
  public String picUrl;
  public String subtitle = "";

  public static ParagraphItem create(String text, String subtitle, String picUrl) {
    ParagraphItem paragraphItem = new ParagraphItem();
    paragraphItem.text = text;
    paragraphItem.subtitle = subtitle;
    paragraphItem.picUrl = picUrl;
    return paragraphItem;
  }
}
