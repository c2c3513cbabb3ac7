/*
 * Shows one check box under the key EmailNotification. On each toggle it sends the new value
 * through ActionSender, using a push-setting request built by FeedSettingsApi.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tools.api.FeedSettingsApi;

/**
 * Whether the web services send the user e-mail about activity (channel email_notifications); a
 * change is sent like the other app-wide push switches.
 */
public class EmailNotificationsFragment extends PreferenceFragment {

    public static EmailNotificationsFragment newInstance() {
        return new EmailNotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_email_notifications);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        EditViewFragment.addCheckBox(screen, "EmailNotification", R.string.settings_email_notifications, true)
                .setOnPreferenceChangeListener((preference, value) -> {
                    // The listener runs before the new value is stored. The Boolean becomes 1 or
                    // 0, and returning true lets the check box keep the change whatever happens to
                    // the request.
                    ActionSender.send(getActivity(), FeedSettingsApi.buildPushSetting(getActivity(), "EmailNotification",
                            (Boolean) value ? 1 : 0));
                    return true;
                });
        setPreferenceScreen(screen);
    }
}
