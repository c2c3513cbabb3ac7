/*
 * Builds a one-checkbox preference screen in code, without XML, and offers static readers of the
 * stored choice. The checkbox and isDimReadTopics share KEY_DIM_READ in the default preferences,
 * so a change made on the screen shows up in the readers on their next call.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The unread handling setting (channel unread_handling): read topics and messages drawn dimmed.
 */
public class UnreadSettingsFragment extends PreferenceFragment {
    public static final String KEY_DIM_READ = "prefernece.dim_read_topics";

    public static UnreadSettingsFragment newInstance() {
        return new UnreadSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set on the hosting activity each time this fragment is created.
        getActivity().setTitle(R.string.settings_unread_handling);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        EditViewFragment.addCheckBox(screen, KEY_DIM_READ, R.string.settings_dim_read, false);
        setPreferenceScreen(screen);
    }

    public static boolean isDimReadTopics(Context context) {
        // Unset means read topics are not dimmed.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DIM_READ, false);
    }

    public static boolean isTitleGrayed(Context context) {
        return isDimReadTopics(context);
    }
}
