/*
 * Sets up crash handling for the app and reads a saved logging preference.
 */
package com.syledor.tapatalkpro.crash;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.CrashHandler;

public final class CrashReporting {

    public static void initCrashReporting(Activity context) {
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(context);
        if (functionConfig != null && functionConfig.getOpenCrash() == 1) {
       }
        // Sets the default handler for uncaught exceptions on threads with no handler of their
        // own.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
    }
    
    public static boolean isInstabugEnabled(Context context) {
        // Returns false when the key was never saved.
        return AppPrefs.getDefaultPrefs(context).getBoolean("instabuglogenable", false);
    }
}
