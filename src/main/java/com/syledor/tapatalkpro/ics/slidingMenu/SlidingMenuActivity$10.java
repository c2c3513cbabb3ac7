package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginCallback;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

final class SlidingMenuActivity$10 implements ForumLoginCallback {

	SlidingMenuActivity$10(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing needs handling here; the fragment is ignored.
	 */
	@Override
	public final void onLoginResult(BaseFragment loginFragment) {
	}

	final SlidingMenuActivity activity;
}
