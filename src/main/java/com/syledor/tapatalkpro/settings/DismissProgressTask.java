/*
 * Runnable that dismisses the fragment's progress dialog; hideProgressDialog posts it through a
 * Handler once a load callback has run.
 */
package com.syledor.tapatalkpro.settings;

final class DismissProgressTask implements Runnable {
	final PushSettingsFragment fragment;

	DismissProgressTask(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.progressDialog.dismiss();
	}
}
