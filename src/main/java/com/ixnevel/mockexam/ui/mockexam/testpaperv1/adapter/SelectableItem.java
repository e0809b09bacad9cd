/*
 * Base row model; delegates use selected to choose the highlight text colour.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class SelectableItem {
  public boolean selected;
}
