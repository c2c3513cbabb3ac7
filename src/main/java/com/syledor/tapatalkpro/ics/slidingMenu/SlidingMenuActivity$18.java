package com.syledor.tapatalkpro.ics.slidingMenu;

final class SlidingMenuActivity$18 implements MenuCallback {

	SlidingMenuActivity$18(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.finish();
	}

	@Override
	public final void onSelect(int selectId) {
		// Finishes only when the login dialog is still showing.
		if (selectId == 4 && activity.loginDialog.isShowing()) {
			activity.loginDialog.dismiss();
			activity.finish();
		}
	}

	@Override
	public final void onPositive() {
		// The progress indicator is shown before startLogin runs.
		activity.loginDialog.dismiss();
		activity.showProgress();
		activity.startLogin();
	}

	@Override
	public final void onNegative() {
		activity.loginDialog.dismiss();
		activity.finish();
	}

	@Override
	public final void onTextLink() {
		activity.loginDialog.dismiss();
		activity.openTextLink();
	}

	final SlidingMenuActivity activity;
}
