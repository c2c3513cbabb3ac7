package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Status callback for other site types. The result text is ignored, and only onForumStatusLoaded
 * builds the screen.
 */
final class ForumLoadCallback implements ForumStatusCallback {
	final PushSettingsFragment fragment;

	ForumLoadCallback(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onForumStatusFailed(boolean isCloudFlare, String resultText) {}
	

	@Override
	public final void onForumStatusLoaded(ForumStatus forumStatus) {
		fragment.hideProgressDialog();
		fragment.forumStatus = forumStatus;
		fragment.buildPreferenceScreen();
	}
}
