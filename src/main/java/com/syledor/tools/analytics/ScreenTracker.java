/*
 * Both methods write one debug line under the tag ScreenTracker with the screen and the GA id or
 * forum id. A null forum is logged with the id null, so callers need not check for it first.
 */
package com.syledor.tools.analytics;

import android.app.Activity;
import android.util.Log;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Screen views for analytics. The service is not rebuilt, so screen views are only logged.
 */
public final class ScreenTracker {
    private static final String TAG = "ScreenTracker";

    public static void trackScreen(Activity activity, String screen, String gaId) {
        Log.d(TAG, "screen " + screen + " ga " + gaId);
    }

    public static void trackForumScreen(Activity activity, TapatalkForum forum, String screen) {
        Log.d(TAG, "forum " + (forum == null ? null : forum.getId()) + " screen " + screen);
    }
}
