/*
 * Sends the recommended-topic choice to the server straight away as 1 or 0 and records it in the
 * cache file, because the preference framework does not persist the box this listener serves.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

final class RecommendTopicListener implements Preference.OnPreferenceChangeListener {
	final PushSettingsFragment fragment;

	RecommendTopicListener(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		int pushValue = (Boolean) newValue ? 1 : 0;
		fragment.settingsClient.updateSetting("NotificationRecommendedTopic",
				pushValue);
		SharedPreferences.Editor editor = fragment.activity.getSharedPreferences(
				"pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
		// The key has no forum id prefix, so one stored value covers every forum.
		editor.putBoolean("pushsetting_recommend_topic",
				(Boolean) newValue);
		editor.apply();
		return true;
	}
}
