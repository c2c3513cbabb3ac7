package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.SsoFailureCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class SlidingMenuActivity$3 implements SsoFailureCallback {

	SlidingMenuActivity$3(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSsoRedirect(ForumStatus forumStatus, String url) {
		// Hands the redirect URL and status to ForumLinkHandler.
		ForumLinkHandler.handle(activity, forumStatus, url);
	}

	final SlidingMenuActivity activity;
}
