/*
 * List row model that carries one ChoiceEntity, plus the inherited selected flag, for
 * ChoiceDelegate to render.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;

public class ChoiceItem extends SelectableItem {
  public ChoiceEntity choice;

  public static ChoiceItem create(ChoiceEntity choice) {
    ChoiceItem item = new ChoiceItem();
    item.choice = choice;
    return item;
  }
}
