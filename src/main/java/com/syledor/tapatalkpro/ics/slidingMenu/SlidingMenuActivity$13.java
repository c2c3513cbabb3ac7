package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.ForumFollowTask;
import com.syledor.tapatalkpro.forum.sso.SsoManager;

final class SlidingMenuActivity$13 implements DialogInterface.OnClickListener {

	SlidingMenuActivity$13(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * Logs out in order: SSO sign-out, stored account cleared, forum unfollowed. The menu is then
	 * rebuilt so its items show the signed-out state.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SsoManager.getInstance().signOut(activity.forumStatus.tapatalkForum);
		ForumManager.clearForumAccount(activity, activity.forumStatus.tapatalkForum);
		ForumFollowTask followTask = new ForumFollowTask(activity);
		followTask.updateFollow(activity.forumStatus.tapatalkForum, false, null);
		activity.invalidateOptionsMenu();
	}

	final SlidingMenuActivity activity;
}
