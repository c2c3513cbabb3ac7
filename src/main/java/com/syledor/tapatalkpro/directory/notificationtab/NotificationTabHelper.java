/*
 * Writes three values into the default app preferences: the last push type, a refresh flag for one
 * of two tab lists, and the list that a screen opened from a push returns to. The static method
 * runs for incoming pushes and the instance method for screens started from one, and both apply
 * their writes asynchronously.
 */
package com.syledor.tapatalkpro.directory.notificationtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Keeps the launcher's notifications tab in step with the pushes: a push that came marks the list
 * it belongs to for refreshing (subscription updates or the user's own) and records its type; a
 * screen opened from a push records the list to return to.
 */
public class NotificationTabHelper {
    /**
     * Set only by the one-argument constructor; the instance handleIntent uses its own activity
     * parameter instead.
     */
    private Activity activity;

    public NotificationTabHelper() {
    }

    public NotificationTabHelper(Activity activity) {
        this.activity = activity;
    }

    /** opened: the push's notification was tapped rather than just received. */
    public static void handleIntent(Context context, Intent push, boolean opened) {
        String type = push.getStringExtra("type");
        // Types sub, newtopic and g_sub mark the subscriptions list; every other type, a missing
        // one included, marks the user's own list.
        boolean sub = "sub".equals(type) || "newtopic".equals(type) || "g_sub".equals(type);
        // The flag is true only for a push received without being tapped, while a tapped push
        // writes false. A missing type is passed to putString as null.
        AppPrefs.getDefaultPrefs(context).edit().putString(AppPrefs.notificationPushType, type)
                .putBoolean(sub ? AppPrefs.notificationTabSubNeedRefresh : AppPrefs.notificationTabYouNeedRefresh, !opened)
                .apply();
    }

    /** A screen opened from a push remembers the tab list the push belongs to. */
    public void handleIntent(Activity activity, Intent intent, boolean opened, boolean isFromPush) {
        if (isFromPush) {
            // Without the extra, DEFAULT_TAB, the user's own list, is recorded.
            AppPrefs.getDefaultPrefs(activity).edit().putInt(AppPrefs.notificationLastVisit,
                    intent.getIntExtra("notificationtab", NotificationTabType.DEFAULT_TAB)).apply();
        }
    }
}
