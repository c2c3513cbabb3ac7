/*
 * Builds a screen of two check boxes stored in the default shared preferences under literal keys.
 * No reader for them is defined here, so any code that reads them must use the same key strings.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The user's card to others (channel edit_card): whether the chat profile shows to forum members,
 * and whether replying in a one-to-one conversation follows the other member.
 */
public class EditCardFragment extends PreferenceFragment {

    public static EditCardFragment newInstance() {
        return new EditCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_edit_card);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        EditViewFragment.addCheckBox(screen, "chat_profile_enabled", R.string.settings_chat_profile, true);
        // Unlike the profile switch, auto-follow starts off and stays false until the user ticks
        // it.
        EditViewFragment.addCheckBox(screen, "social_setting_auto_follow_when_replied_pm", R.string.settings_auto_follow_pm, false);
        setPreferenceScreen(screen);
    }
}
