package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.PrefetchCallback;

final class SlidingMenuActivity$17 implements PrefetchCallback {

	SlidingMenuActivity$17(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrefetched(PrefetchAccountInfo info) {
		activity.prefetchAccountInfo = info;
		activity.proceedLogin();
	}

	@Override
	public final void onPrefetchFailed(String errorMsg) {
		activity.proceedLogin();
	}

	final SlidingMenuActivity activity;
}
