/*
 * Lists each followed forum as a check box stored in the pushsetting_remote_cache preferences
 * file. On each toggle it sends that forum's new forum-level push value through ForumSettingsApi.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumSettingsApi;
import com.syledor.tapatalkpro.bean.PushSettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;

/**
 * One push switch per followed forum (channel push_notification): the forum's master switch that
 * PushSettingsFragment.isForumPushEnabled reads, sent to the web services on each change.
 */
public class PushNotificationSettingsFragment extends PreferenceFragment {
    private Activity activity;

    public static PushNotificationSettingsFragment newInstance(Activity activity) {
        PushNotificationSettingsFragment fragment = new PushNotificationSettingsFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the case where newInstance was not used, such as a framework recreation, by
        // taking the attached activity.
        if (activity == null) {
            activity = getActivity();
        }
        activity.setTitle(R.string.settings_push_notification);
        // The file name is set before any preference is created, so every check box here reads and
        // writes pushsetting_remote_cache instead of the default file.
        getPreferenceManager().setSharedPreferencesName("pushsetting_remote_cache");
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        for (final TapatalkForum forum : ForumManager.getFollowedForums(activity)) {
            CheckBoxPreference p = new CheckBoxPreference(activity);
            // The key is the forum id followed by pushsetting_forum; for example, id 42 gives
            // 42pushsetting_forum. The default of true means push counts as on until it is turned
            // off.
            p.setKey(forum.getId() + "pushsetting_forum");
            p.setTitle(forum.getName());
            p.setDefaultValue(true);
            p.setOnPreferenceChangeListener((preference, value) -> {
                // Only the forum field is set on the fresh PushSettings. True sends 1 and false
                // sends 0, and returning true keeps the local change.
                PushSettings settings = new PushSettings();
                settings.setForum((Boolean) value ? 1 : 0);
                new ForumSettingsApi(activity).updatePushSettings(forum.getId(), forum.getUserId(), settings);
                return true;
            });
            screen.addPreference(p);
        }
        setPreferenceScreen(screen);
    }
}
