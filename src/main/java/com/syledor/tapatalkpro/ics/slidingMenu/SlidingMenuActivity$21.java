package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class SlidingMenuActivity$21 implements DialogInterface.OnClickListener {

	SlidingMenuActivity$21(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

	final SlidingMenuActivity activity;
}
