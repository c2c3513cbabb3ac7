/*
 * Builds, in code, a one-row settings screen holding the light colour list for the forum in
 * PushSettingsFragment.forumId.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * Advanced notification settings (channel advance_notification): the notification light colour,
 * stored as PushSettingsFragment.getLedColor reads it.
 */
public class AdvanceNotificationFragment extends PreferenceFragment {

    public static AdvanceNotificationFragment newInstance() {
        return new AdvanceNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_advance_notification);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        ListPreference led = new ListPreference(getActivity());
        // The key joins a fixed prefix, a bar and the forum id read at creation, so each forum
        // keeps its own colour; a later change to forumId does not rekey this row.
        led.setKey("tapatalk_led|" + PushSettingsFragment.forumId);
        led.setTitle(R.string.settings_led_color);
        led.setDialogTitle(R.string.settings_led_color);
        led.setEntries(R.array.settings_led_entries);
        led.setEntryValues(R.array.settings_led_values);
        led.setDefaultValue("0");
        // ListPreference puts the current entry in place of %s, so the summary shows the chosen
        // colour.
        led.setSummary("%s");
        screen.addPreference(led);
        setPreferenceScreen(screen);
    }
}
