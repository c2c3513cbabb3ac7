package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class SlidingMenuActivity$19 implements DialogInterface.OnClickListener {

	SlidingMenuActivity$19(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Enters the forum only when it has group chat open to non-members; otherwise the activity
		// closes.
		if (activity.forumStatus.tapatalkForum.isHasGroupChat() && !activity.forumStatus.tapatalkForum.isMemberOlnyChat()) {
			activity.enterForum();
		} else {
			activity.finish();
		}
	}

	final SlidingMenuActivity activity;
}
