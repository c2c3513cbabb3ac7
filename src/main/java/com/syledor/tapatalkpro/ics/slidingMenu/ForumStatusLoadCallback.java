/*
 * Handles the result of loading a forum's status. Success installs the new status, runs auto login
 * when requested and sets up the forum. Failure marks the status as an exception config, drops its
 * cache entry, and picks one outcome: the unpublished dialog, the forum's public group chat, a
 * CloudFlare check in a web view, or an error message followed by entering or closing the forum.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;

final class ForumStatusLoadCallback implements ForumStatusCallback {

	ForumStatusLoadCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onForumStatusLoaded(ForumStatus forumStatus) {
		activity.forumStatus = forumStatus;
		activity.forumStatus.setExceptionConfig(false);
		if (activity.autoLogin) {
			activity.autoLogin();
		}
		activity.setupForum();
	}

	@Override
	public final void onForumStatusFailed(boolean isCloudFlare, String errorMsg) {
		activity.dismissProgress();
		activity.forumStatus.setExceptionConfig(true);
		CacheStore.remove(activity, activity.forumStatus.getUrl());
		if (activity.forumStatus.tapatalkForum.isUnpublished()) {
			activity.showUnpublishedDialog(true, isCloudFlare);
		} else if (!isCloudFlare || activity.cloudFlarePassed) {
			if (activity.forumStatus.tapatalkForum.isHasGroupChat()
					&& !activity.forumStatus.tapatalkForum.isMemberOlnyChat()) {
				activity.setAbnormalForum(true);
				activity.loadChatRoom();
				return;
			}
		}
		// An unpublished forum also reaches this check, so it can open the web view after its
		// dialog is shown.
		if (isCloudFlare && !activity.cloudFlarePassed) {
			// Let the user pass the CloudFlare check in a web view
			Intent cloudFlareIntent = new Intent(activity,
					CloudFlareWebActivity.class);
			cloudFlareIntent.putExtra("url",
					activity.forumStatus.tapatalkForum.getUrl());
			cloudFlareIntent.putExtra("forumStatus", activity.forumStatus);
			// The result comes back to the activity's onActivityResult with request code 2005.
			activity.startActivityForResult(cloudFlareIntent, 2005);
		} else {
			if (!activity.forumStatus.tapatalkForum.isUnpublished()) {
				if (errorMsg != null && !errorMsg.equals("")) {
					Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
				}
			}
			// An unpublished forum neither enters nor finishes here: its dialog decides.
			if (activity.forumStatus.tapatalkForum.isHasGroupChat()
					&& !activity.forumStatus.tapatalkForum.isMemberOlnyChat()) {
				if (!activity.forumStatus.tapatalkForum.isUnpublished()) {
					activity.enterForum();
				}
			} else if (!activity.forumStatus.tapatalkForum.isUnpublished()) {
				activity.finish();
			}
		}
	}

	final SlidingMenuActivity activity;
}
