/*
 * Tab listener that moves a ViewPager to the tapped tab's index; MyTabLayout.setViewPager installs
 * it so taps change pages.
 */
package com.ixnevel.mockexam.widget;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements MyTabLayout.OnTabChangeListener {
	private final ViewPager viewPager;

	private TabPageChangeListener(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public static MyTabLayout.OnTabChangeListener create(ViewPager viewPager) {
		return new TabPageChangeListener(viewPager);
	}

	@Override
	public void onTabSelected(int position) {
		viewPager.setCurrentItem(position);
	}
}
