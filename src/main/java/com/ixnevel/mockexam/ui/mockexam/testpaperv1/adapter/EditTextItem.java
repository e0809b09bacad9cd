/*
 * Model for one fill-in answer field whose identity is its numeric index and answer key, not its
 * typed answer or flags.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.text.TextUtils;

public class EditTextItem extends SelectableItem {
  public int index;
  public String answerKey;
  public String answer = "";
  public boolean enabled;

  public static EditTextItem create(String answerKey, String index) {
    EditTextItem editTextItem = new EditTextItem();
    editTextItem.answerKey = answerKey;
    // Example: "2" gives 2, while a non-integer index such as "2a" throws NumberFormatException.
    editTextItem.index = Integer.parseInt(index);
    editTextItem.enabled = true;
    return editTextItem;
  }

  /**
   * Consistent with equals: both use only index and answerKey.
   */
  @Override public int hashCode() {
    return index + answerKey.hashCode();
  }

  @Override public boolean equals(Object obj) {
    boolean result;
    if (obj != null && (obj instanceof EditTextItem)) {
      EditTextItem model = (EditTextItem) obj;
      result = model.index == this.index && TextUtils.equals(model.answerKey, this.answerKey);
    } else {
      result = super.equals(obj);
    }
    return result;
  }
}
