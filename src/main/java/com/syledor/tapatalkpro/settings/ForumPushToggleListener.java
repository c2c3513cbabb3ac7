/*
 * Reacts to the forum-wide push switch by recording the new state on the fragment and copying it
 * into the loaded PushSettings. It then retitles the switch and enables or disables all three
 * categories together.
 */
package com.syledor.tapatalkpro.settings;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.net.BooleanConverter;

final class ForumPushToggleListener implements Preference.OnPreferenceChangeListener {
	final PushSettingsFragment fragment;

	ForumPushToggleListener(PushSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		fragment.forumPushEnabled = BooleanConverter
				.toBoolean(newValue);
		int pushValue = BooleanConverter
				.toInt(fragment.forumPushEnabled);
		if (fragment.pushSettings != null)
			fragment.pushSettings.setForum(pushValue);

		if (fragment.forumPushEnabled)
			fragment.forumSwitch.setTitle(fragment.activity
					.getString(R.string.push_on));
		else
			fragment.forumSwitch.setTitle(fragment.activity
					.getString(R.string.push_off));
		fragment.topCategory.setEnabled(fragment.forumPushEnabled);
		fragment.bottomCategory.setEnabled(fragment.forumPushEnabled);
		fragment.blogCategory.setEnabled(fragment.forumPushEnabled);
		// Stored under the static forum id plus "pushsetting_forum" in the cache file, which is
		// the key isForumPushEnabled reads; commit writes synchronously before returning true lets
		// the switch accept the change.
		SharedPreferences.Editor editor = fragment.prefs.edit();
		editor.putBoolean(PushSettingsFragment.forumId
				+ "pushsetting_forum", fragment.forumPushEnabled);
		editor.commit();
		return true;
	}
}
