/*
 * Builds the look-and-feel screen in the default shared preferences: a theme list plus four check
 * boxes, all keyed by ThemeSettings constants. addCheckBox is the shared helper that the other
 * settings fragments in this package use to add their check boxes.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The look of the app (channel edit_view): light or dark theme, and whether avatars, images and
 * previews show and follow buttons hide (the ThemeSettings keys).
 */
public class EditViewFragment extends PreferenceFragment {

    public static EditViewFragment newInstance() {
        return new EditViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_edit_view);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        ListPreference theme = new ListPreference(getActivity());
        theme.setKey(ThemeSettings.KEY_THEME);
        theme.setTitle(R.string.settings_theme);
        theme.setEntries(R.array.settings_theme_entries);
        // ListPreference stores strings, so the theme constants are saved as their decimal text.
        // Value i pairs with entry i of settings_theme_entries, so the two arrays must stay in the
        // same order.
        theme.setEntryValues(new String[]{String.valueOf(ThemeSettings.THEME_LIGHT), String.valueOf(ThemeSettings.THEME_DARK)});
        theme.setDefaultValue(String.valueOf(ThemeSettings.THEME_LIGHT));
        // With "%s" as the summary, the row shows the text of the currently chosen entry.
        theme.setSummary("%s");
        screen.addPreference(theme);
        addCheckBox(screen, ThemeSettings.KEY_SHOW_AVATAR, R.string.settings_show_avatar, true);
        addCheckBox(screen, ThemeSettings.KEY_SHOW_IMAGES, R.string.settings_show_images, true);
        addCheckBox(screen, ThemeSettings.KEY_SHOW_PREVIEW, R.string.settings_show_preview, true);
        addCheckBox(screen, ThemeSettings.KEY_HIDE_FOLLOW, R.string.settings_hide_follow, false);
        setPreferenceScreen(screen);
    }

    /** Adds a check box row to the settings screen and returns it. */
    static CheckBoxPreference addCheckBox(PreferenceScreen screen, String key, int title, boolean defaultValue) {
        // The row takes its context from the screen, and setDefaultValue only fills the key when
        // nothing is stored yet, so an existing user choice is kept.
        CheckBoxPreference p = new CheckBoxPreference(screen.getContext());
        p.setKey(key);
        p.setTitle(title);
        p.setDefaultValue(defaultValue);
        screen.addPreference(p);
        return p;
    }
}
