package com.syledor.tapatalkpro.ics.slidingMenu;

final class SlidingMenuActivity$30 implements Runnable {

	SlidingMenuActivity$30(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Lets this step of the outer activity be posted as a Runnable.
		activity.showMenuFirst();
	}

	final SlidingMenuActivity activity;
}
