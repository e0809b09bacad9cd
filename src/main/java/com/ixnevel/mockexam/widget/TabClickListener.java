/*
 * Click handler shared by every tab view. It reads the view's Integer tag as the tab index, stores
 * it as the layout's position, redraws, and reports it to any registered tab listener.
 */
package com.ixnevel.mockexam.widget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	private final MyTabLayout tabLayout;

	private TabClickListener(MyTabLayout tabLayout) {
		this.tabLayout = tabLayout;
	}

	public static View.OnClickListener create(MyTabLayout tabLayout) {
		return new TabClickListener(tabLayout);
	}

	@Override
	public void onClick(View v) {
		tabLayout.position = (Integer) v.getTag();
		tabLayout.invalidate();
		if(tabLayout.onTabChangeListener != null){
			tabLayout.onTabChangeListener.onTabSelected(tabLayout.position);
		}
	}
}
