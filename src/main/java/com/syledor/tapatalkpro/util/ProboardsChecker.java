/*
 * Reports whether the app channel equals "proboards", ignoring case, and computes this once per
 * process, caching it in a static field.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

public final class ProboardsChecker {

    private static Boolean proboardsCache = null;

    public static boolean isProboards(Context context) {
        if (proboardsCache == null) {
            proboardsCache = StringUtil.getAppChannel(context).equalsIgnoreCase("proboards");
        }
        return proboardsCache;
    }

}
