/*
 * Builds a screen with one check box for KEY_RELATIVE_TIME and offers static readers of that key.
 * Every reader derives from isRelativeTime, so all of them answer from the one stored boolean.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The time format setting (channel edit_timeformat): times shown relative ("5 min ago", the short
 * form) or as full date and time (the timestamp form).
 */
public class DisplaySettings extends PreferenceFragment {
    public static final String KEY_RELATIVE_TIME = "prefernece.relative_time";

    public static DisplaySettings newInstance() {
        return new DisplaySettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_time_format);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // The check box default of true matches the getter default in isRelativeTime, so the
        // answer is the same before and after the screen first opens.
        EditViewFragment.addCheckBox(screen, KEY_RELATIVE_TIME, R.string.settings_relative_time, true);
        setPreferenceScreen(screen);
    }

    public static boolean isRelativeTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RELATIVE_TIME, true);
    }

    /**
     * useShortTime equals isRelativeTime, while isAbsoluteTime, isFullTimeFormat and
     * useTimestampFormat are its negation; for example, a stored false makes the first two false
     * and the other three true.
     */
    public static boolean useShortTime(Context context) {
        return isRelativeTime(context);
    }

    public static boolean isAbsoluteTime(Context context) {
        return !isRelativeTime(context);
    }

    public static boolean isFullTimeFormat(Context context) {
        return isAbsoluteTime(context);
    }

    public static boolean useTimestampFormat(Context context) {
        return isAbsoluteTime(context);
    }
}
