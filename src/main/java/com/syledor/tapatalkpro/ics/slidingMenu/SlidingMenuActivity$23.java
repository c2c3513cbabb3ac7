package com.syledor.tapatalkpro.ics.slidingMenu;

import android.support.v4.view.ViewPager;

final class SlidingMenuActivity$23 implements ViewPager.OnPageChangeListener {

	SlidingMenuActivity$23(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		activity.currentTabId = (Integer) activity.tabIdList.get(pageIndex);
		activity.onPageChanged(pageIndex);
	}

	final SlidingMenuActivity activity;
}
