/*
 * Marker row model with no data beyond the inherited selected flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class EmptyItem extends SelectableItem {
  public static EmptyItem create() {
    return new EmptyItem();
  }
}
