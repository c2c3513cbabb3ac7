/*
 * Thin delegates to StringUtil with no logic of their own, so any change in StringUtil's behaviour
 * shows through here too.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;


/**
 * The helpers the conversation screen takes from StringUtil under other names. Times are in
 * seconds.
 */
public final class CommonUtil {

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static int toId(String s) {
        // Delegates to StringUtil.toInt, so text that is not a number gets whatever that method
        // returns.
        return StringUtil.toInt(s);
    }

    public static long parseTime(String date) {
        return StringUtil.parseTime(date);
    }

    public static String formatTime(Context context, long seconds) {
        return StringUtil.formatFullTime(context, seconds);
    }

    public static boolean isFollowDisabled(Context context) {
        return StringUtil.isFollowUnavailable(context);
    }

    public static Drawable getItemBackground(Context context) {
        return StringUtil.getItemBackground(context);
    }
}
