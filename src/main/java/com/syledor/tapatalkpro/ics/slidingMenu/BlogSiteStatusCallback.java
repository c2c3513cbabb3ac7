/*
 * Receives the result of loading a blog site's status. On success the new status replaces the
 * activity's one, auto login runs if requested, and the forum is set up. On error the cached
 * status is dropped, and the forum is then shown as unpublished, opened as its group chat room, or
 * closed with a message.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumInfoCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.util.StringUtil;

final class BlogSiteStatusCallback implements ForumInfoCallback {

	BlogSiteStatusCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onForumStatusReady(ForumStatus forumStatus) {
		activity.forumStatus = forumStatus;
		activity.forumStatus.setExceptionConfig(false);
		// Auto login is started before setupForum, so it runs against the status just installed.
		if (activity.autoLogin) {
			activity.autoLogin();
		}
		activity.setupForum();
	}

	/**
	 * Unlike the success path, this leaves the exception config flag as it was.
	 */
	@Override
	public final void onForumStatusError(String errorMsg) {
		activity.dismissProgress();
		// Like ForumStatusLoadCallback but with no CloudFlare handling. The cache entry is always
		// removed.
		CacheStore.remove(activity, activity.forumStatus.getUrl());
		if (activity.forumStatus.tapatalkForum.isUnpublished()) {
			activity.showUnpublishedDialog(true, false);
		} else if (activity.forumStatus.tapatalkForum.isHasGroupChat()
				&& !activity.forumStatus.tapatalkForum.isMemberOlnyChat()) {
			activity.setAbnormalForum(true);
			activity.loadChatRoom();
		} else {
			if (!StringUtil.isEmpty(errorMsg)) {
				Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.blog_not_available, Toast.LENGTH_LONG).show();
			}
			activity.finish();
		}
	}

	final SlidingMenuActivity activity;
}
