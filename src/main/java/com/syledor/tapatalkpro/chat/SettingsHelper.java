/*
 * A stateless, static lookup: each call fetches the default shared preferences of the given
 * context and reads one boolean key, with false for a key never written.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the social and chat switches from the default preferences (off unless turned on).
 */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
