/*
 * Renders a ChoiceItem as a choice row: getType maps every item to one question-selection layout,
 * and bind resets the ListeningChoiceView, fills it from the item's ChoiceEntity and colours the
 * text by the selected flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter;

import android.support.v4.content.ContextCompat;

import com.example.ui.recycler.BaseRecyclerAdapter;
import com.example.ui.recycler.ItemDelegate;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import java.util.List;

public class ChoiceDelegate implements ItemDelegate<ChoiceItem> {

  @Override public int getType(List items, int position) {
    return R.layout.view_test_pager_v1_question_selection;
  }

  @Override public void bind(ChoiceItem data, BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
    ListeningChoiceView choiceView = (ListeningChoiceView) viewHolder.getItemView().findViewById(R.id.id_lv_tp_select);
    // Earlier choices are cleared first because the view may be recycled from another item; with a
    // null choice the row stays empty.
    choiceView.clearChoices();
    ChoiceEntity choice = data.choice;
    if (choice != null) {
      // more than three options use the other layout
      if (choice.choiceItems.size() > 3) {
        choiceView.bindHorizontalChoice(choice);
      } else {
        choiceView.bindChoice(choice);
      }
    }
    choiceView.setChoiceTextColor(ContextCompat.getColor(viewHolder.getItemView().getContext(),
        data.selected ? R.color.colorMockExamReading : R.color.colorMockExamDefault));
  }
}
