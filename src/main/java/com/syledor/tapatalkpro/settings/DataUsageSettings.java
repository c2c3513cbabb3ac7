/*
 * Reads one boolean from the default shared preferences. A missing value counts as true, so
 * avatars load on mobile data until the key is stored as false.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Data-usage choices: whether avatars are loaded over mobile data (on unless turned off).
 */
public final class DataUsageSettings {
    public static final String KEY_AVATAR_ON_MOBILE = "prefernece.avatar_on_mobile";

    private DataUsageSettings() {
    }

    public static boolean isAvatarOnMobileEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AVATAR_ON_MOBILE, true);
    }
}
