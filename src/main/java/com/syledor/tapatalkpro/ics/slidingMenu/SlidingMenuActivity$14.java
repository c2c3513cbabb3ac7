package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.StringUtil;

final class SlidingMenuActivity$14 implements ForumLoadCallback {

	SlidingMenuActivity$14(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadFinished() {
		if (StringUtil.isNetworkAvailable(activity)) {
			activity.dismissProgress();
			activity.proceedLogin();
		} else {
			AppEvents.onForumUnavailable(activity.forumStatus.getForumId());
			activity.dismissProgress();
			activity.showNetworkError();
		}
	}

	final SlidingMenuActivity activity;
}
