/*
 * Reads and writes boolean flags in Android shared preferences and reports the installed app's
 * version code. Two stores are used: the default preferences of a passed Context, and a private
 * named store reached through the TapatalkApp instance. Writes use commit, which saves
 * synchronously before returning.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;

public final class VersionCheckUtil {
    public static void setDefaultPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void setHasViewWelcome(boolean value) {
        // hasViewWelcome reads this same store and key, so it returns false until this has been
        // called with true.
        SharedPreferences.Editor edit = TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).edit();
        edit.putBoolean("hasViewWelcome", value);
        edit.commit();
    }

    public static boolean hasViewWelcome() {
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).getBoolean("hasViewWelcome", false);
    }

    public static int getPreviousVersionCode() {
        // If previous_versioncode was never saved, this falls back to the current code, so a first
        // run reports previous equal to current. Nothing in this class writes that key.
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).getInt("previous_versioncode", getCurrentVersionCode());
    }

    public static int getCurrentVersionCode() {
        int versionCode;
        try {
            versionCode = TapatalkApp.getInstance().getPackageManager().getPackageInfo(TapatalkApp.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A value of -1 marks a package lookup that failed, and getPreviousVersionCode then
            // also falls back to -1.
            versionCode = -1;
        }
        return versionCode;
    }

    public static boolean getDefaultPreferenceBoolean(Context context, String key) {
        // A key that was never set reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
