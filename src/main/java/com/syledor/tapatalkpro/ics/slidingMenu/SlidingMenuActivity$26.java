package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.RebrandingCallback;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class SlidingMenuActivity$26 implements RebrandingCallback {

	SlidingMenuActivity$26(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRebrandingLoaded(TapatalkForum tapatalkForum,
			RebrandingConfig rebrandingConfig) {
		// The forum is replaced before the config is set, so applyRebranding sees both new values.
		activity.forumStatus.tapatalkForum = tapatalkForum;
		activity.forumStatus.setRebrandingConfig(rebrandingConfig);
		activity.applyRebranding();
	}

	final SlidingMenuActivity activity;
}
