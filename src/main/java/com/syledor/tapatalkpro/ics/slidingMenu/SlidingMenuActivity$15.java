package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SlidingMenuActivity$15 implements DialogInterface.OnKeyListener {

	SlidingMenuActivity$15(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back key closes the activity while nothing has been loaded yet
		if (event.getKeyCode() == 4 && activity.loadState == 0) {
			activity.finish();
			// Returning true consumes the key so the dialog does not handle it further.
			return true;
		}
		return false;
	}

	final SlidingMenuActivity activity;
}
