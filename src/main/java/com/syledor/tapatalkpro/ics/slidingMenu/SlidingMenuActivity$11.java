package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class SlidingMenuActivity$11 implements DialogInterface.OnClickListener {

	SlidingMenuActivity$11(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only closes the dialog; no other state changes.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final SlidingMenuActivity activity;
}
