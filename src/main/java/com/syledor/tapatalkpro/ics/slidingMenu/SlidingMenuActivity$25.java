package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class SlidingMenuActivity$25 implements View.OnClickListener {

	SlidingMenuActivity$25(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens the side menu drawer when the view is tapped.
		activity.menuDrawer.open(true);
	}

	final SlidingMenuActivity activity;
}
