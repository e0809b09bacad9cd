/*
 * Handles a tap on one option of a ListeningChoiceView. It highlights that option, clears isSelect
 * on the previously current entity, then makes the entity at the stored position current and
 * selected.
 */
package com.ixnevel.mockexam.widget;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {
	private final ListeningChoiceView choiceView;
	private final int position;

	private ChoiceClickListener(ListeningChoiceView choiceView, int position) {
		this.choiceView = choiceView;
		this.position = position;
	}

	public static View.OnClickListener create(ListeningChoiceView choiceView, int position) {
		return new ChoiceClickListener(choiceView, position);
	}

	@Override
	public void onClick(View v) {
		choiceView.highlightItem(position);

		//重置选项
		choiceView.currentItemEntity.isSelect = false;
		// The first tap clears a placeholder entity, because currentItemEntity starts non-null.
		choiceView.currentItemEntity = choiceView.items.get(position);
		choiceView.currentItemEntity.isSelect = true;
	}
}
