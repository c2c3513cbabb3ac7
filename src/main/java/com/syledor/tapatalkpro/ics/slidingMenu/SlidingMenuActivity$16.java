package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.util.StringUtil;

final class SlidingMenuActivity$16 implements Runnable {

	SlidingMenuActivity$16(SlidingMenuActivity activity, String pageName) {
		this.activity = activity;
		this.pageName = pageName;
	}

	@Override
	public final void run() {
		try {
			// On small screens the content is always shown. On large screens it is shown only when
			// showContentFirst is set.
			if (!StringUtil.isLargeScreen(activity) || activity.showContentFirst) {
				activity.switchContent(activity.contentFragment);
			}
			if (pageName == null || pageName.equals("open_categories")) {
				int index_temp = activity.tabIdList.indexOf(activity.currentTabId);
				// A current tab that is not in tabIdList falls back to the first page. Any
				// exception here is printed and swallowed.
				int index = index_temp < 0 ? 0 : index_temp;
				activity.viewPager.setCurrentItem(index);
			} else {
				activity.openSubforum(pageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final SlidingMenuActivity activity;
	final String pageName;
}
