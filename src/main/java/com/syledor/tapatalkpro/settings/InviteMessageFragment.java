/*
 * Builds two preferences in the default shared preferences: a list of signature choices, whose
 * stored value is the chosen entry's index as text, and a free-text signature.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The line added under the user's posts that invites readers to the app (channel
 * custiomize_invite_message): none, one of the device texts, or the user's own text, as
 * SignatureUtils reads them.
 */
public class InviteMessageFragment extends PreferenceFragment {

    public static InviteMessageFragment newInstance() {
        return new InviteMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_signature);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        String[] entries = getResources().getStringArray(R.array.tapatalk_signature);
        String[] values = new String[entries.length];
        // Each entry has %s replaced by the device model, and its value is its position; for
        // example, three entries give the values 0, 1 and 2.
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entries[i].replace("%s", Build.MODEL);
            values[i] = String.valueOf(i);
        }
        ListPreference choice = new ListPreference(getActivity());
        choice.setKey("prefernece.signature_140624");
        choice.setTitle(R.string.settings_signature);
        choice.setEntries(entries);
        choice.setEntryValues(values);
        // The default of "1" selects the second entry when nothing is stored.
        choice.setDefaultValue("1");
        choice.setSummary("%s");
        screen.addPreference(choice);
        // The custom text has no default and no summary, so it stays empty until the user types
        // one.
        EditTextPreference custom = new EditTextPreference(getActivity());
        custom.setKey("prefernece.customersignature");
        custom.setTitle(R.string.settings_custom_signature);
        screen.addPreference(custom);
        setPreferenceScreen(screen);
    }
}
