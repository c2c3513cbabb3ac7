/*
 * Keeps the server's push settings on the fragment, where the listeners edit them and onStop sends
 * them back, then shows them on the check boxes.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.action.SettingsCallback;
import com.syledor.tapatalkpro.bean.PushSettings;

final class SettingsLoadCallback implements SettingsCallback {
	final PushSettingsFragment fragment;

	SettingsLoadCallback(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSettingsLoaded(PushSettings settings) {
		fragment.pushSettings = settings;
		fragment.applySettings(fragment.pushSettings);
	}
}
