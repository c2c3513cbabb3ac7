package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * SharedPreferences based database.
 * <br/>
 * <i>SharedPreferences are not good for storing large amounts of data(like thousands to millions rows).
 * If that's the case, please consider other solutions, such as proper database. </i>
 */
public final class TwoFactorCache {
    /**
     * Keys are forum ids as decimal strings. Values have the form "<millis>,<code>".
     */
    private static final String PREFERENCES = "com.syledor.tapatalkpro.twofactor";

    private static SharedPreferences getPreferences() {
        return TapatalkApp.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Put key-value into database
     * @param forumId the forum's id as key
     * @param value the verification code that needed to be cached.
     */
    public static void putValue(int forumId, String value) {
        // Only positive forum ids are stored.
        if (forumId <= 0) {
            return;
        }

        if (StringUtil.isEmpty(value)) {
            // only non-empty values are stored
            return;
        }

        String key = String.valueOf(forumId);
        SharedPreferences p = getPreferences();
        SharedPreferences.Editor editor = p.edit();
        if (p.contains(key)) {
            editor.remove(key);
        }

        if (!StringUtil.isEmpty(value)) {
            long now = System.currentTimeMillis();
            // For example, "1500000000000,123456". The read side splits at the first comma, so a
            // code that itself contains commas survives intact.
            value = now + "," + value;
            editor.putString(key, value);
        }

        // apply writes to disk asynchronously.
        editor.apply();

    }

    /**
     * Get unexpired value.
     * <br/>
     * The values expire after 30 days.
     * @param forumId
     * @return the unexpired value, or empty string if no value is cached or value is expired.
     */
    public static String getUnexpiredValue(int forumId) {
        if (forumId <= 0) {
            return "";
        }

        String unexpired = "";
        String key = String.valueOf(forumId);
        String valueTime = getPreferences().getString(key, "");
        // A missing key reads as "", which has no comma and so returns "".
        int sep = valueTime.indexOf(',');
        if (sep >= 0) {
            String timeString = valueTime.substring(0, sep);
            String value = valueTime.substring(sep + 1);

            long storedTime;
            try {
                storedTime = Long.valueOf(timeString);
            } catch (NumberFormatException e) {
                // A timestamp that cannot be parsed counts as no value.
                return "";
            }

            long now = System.currentTimeMillis();
            // 30 days in seconds is 2,592,000. The millisecond difference is divided by 1000 with
            // integer division, so an entry stays valid up to 2,592,000,999 ms. A negative
            // difference, from a clock set back, counts as unexpired.
            long days30 = 60*60*24 * 30;
            long diff = now - storedTime;
            boolean diffUnexpired = (diff) / 1000 <= days30;

            // Expired entries are not removed when read.
            return diffUnexpired ? value : unexpired;
        }

        return "";
    }

    /**
     * Remove a specific value.
     * @param forumId
     */
    public static void removeValue(int forumId) {
        // Unlike putValue, no check is made that forumId is positive.
        String key = String.valueOf(forumId);
        SharedPreferences p = getPreferences();
        if (p.contains(key)) {
            p.edit().remove(key).apply();
        }

    }

    /**
     * Clear all data in the database.
     */
    public static void clearAll() {
        getPreferences().edit().clear().apply();
    }
}
