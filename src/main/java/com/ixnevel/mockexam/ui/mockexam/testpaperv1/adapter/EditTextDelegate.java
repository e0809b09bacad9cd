/*
 * Binds a fill-in answer row: it shows the answer number taken from the item's key, enables or
 * disables the input, and writes each edit back into the item so typed text survives view
 * recycling.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.ui.recycler.BaseRecyclerAdapter;
import com.example.ui.recycler.ItemDelegate;
import com.ixnevel.mockexam.R;

import java.util.List;

public class EditTextDelegate implements ItemDelegate<EditTextItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_question_edit_text;
  }

  @Override public void bind(final EditTextItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
    // the answer number is the part after the first '#'
    String[] split = data.answerKey.split("#");
    // Example: key "q#3" splits into q and 3 and shows 3; "q#" splits into just q, because
    // trailing empty parts are dropped, so the number shown is empty.
    String answerNumber = split.length >= 2 ? split[1] : "";
    viewHolder.setText(R.id.id_et_tp_answer_num, Html.fromHtml(answerNumber));

    EditText etView = (EditText) viewHolder.findView(R.id.id_et_tp_answer_text);
    etView.setEnabled(data.enabled);

    // A recycled field drops the watcher of the item it showed before, then shows this item's answer.
    etView.removeTextChangedListener((TextWatcher) etView.getTag());
    // The old watcher must be gone before this setText, otherwise setting this item's text would
    // overwrite the previous item's answer; adding the new watcher afterwards also keeps this call
    // from writing back.
    etView.setText(data.answer);
    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        data.answer = s.toString();
      }
    };
    // The tag holds the watcher so the next bind of this view can find and remove it.
    etView.setTag(watcher);
    etView.addTextChangedListener(watcher);

    viewHolder.setTextColor(R.id.id_et_tp_answer_num, ContextCompat.getColor(viewHolder.getItemView().getContext(),
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
