/*
 * Row model holding HTML description text for ModuleDescDelegate.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

public class ModuleDescItem extends SelectableItem {
  public String description;
}
