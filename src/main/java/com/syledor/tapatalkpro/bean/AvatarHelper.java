/*
 * Keeps two account profile values in the private SharedPreferences file "account_profile": the
 * avatar URL, and the birthday with its format. getInstance makes a new helper on every call, and
 * every helper works on the same file.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app account's profile details kept on the device (prefs "account_profile"): its avatar URL
 * ("" while the account has none, as when signed out) and the birthday given at a forum
 * registration, with its date format.
 */
public final class AvatarHelper {
    private final SharedPreferences prefs;

    private AvatarHelper(Context context) {
        // The application context is used so the helper does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("account_profile", Context.MODE_PRIVATE);
    }

    public static AvatarHelper getInstance(Context context) {
        return new AvatarHelper(context);
    }

    public String getAvatarUrl() {
        // Returns "" rather than null when nothing has been saved.
        return prefs.getString("avatar_url", "");
    }

    public void saveBirthday(String birthday, String format) {
        // The birthday and its format go in one edit, so they are written together; apply writes
        // in the background.
        prefs.edit().putString("birthday", birthday).putString("birthday_format", format).apply();
    }
}
