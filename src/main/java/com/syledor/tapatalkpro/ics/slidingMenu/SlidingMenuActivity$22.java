package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumCleanTask;
import com.syledor.tapatalkpro.util.AppEvents;

final class SlidingMenuActivity$22 implements DialogInterface.OnClickListener {

	SlidingMenuActivity$22(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppEvents.onMarkAllRead();
		activity.forumStatus.cleanNewPost();
		ForumCleanTask cleantast = new ForumCleanTask(activity.forumStatus, activity);
		cleantast.execute(new MarkAllReadResultCallback(activity));
	}

	final SlidingMenuActivity activity;
}
