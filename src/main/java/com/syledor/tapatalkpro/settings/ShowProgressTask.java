/*
 * Runnable that shows the fragment's progress dialog; onActivityCreated posts it through a Handler
 * while the forum status loads.
 */
package com.syledor.tapatalkpro.settings;

final class ShowProgressTask implements Runnable {
	final PushSettingsFragment fragment;

	ShowProgressTask(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.progressDialog.show();
	}
}
