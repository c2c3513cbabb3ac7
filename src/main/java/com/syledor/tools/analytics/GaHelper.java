/*
 * Both methods write one debug line under the tag GaHelper with the page and the GA id or forum
 * id. A null forum is logged with the id null, so callers need not check for it first.
 */
package com.syledor.tools.analytics;

import android.app.Activity;
import android.util.Log;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Page views for the forum's and the app's web analytics. The service is not rebuilt, so page
 * views are only logged.
 */
public final class GaHelper {
    private static final String TAG = "GaHelper";

    public static void trackPageView(Activity activity, String page, String gaId) {
        Log.d(TAG, "page " + page + " ga " + gaId);
    }

    public static void trackForumPageView(Activity activity, TapatalkForum forum, String page) {
        Log.d(TAG, "forum " + (forum == null ? null : forum.getId()) + " page " + page);
    }
}
