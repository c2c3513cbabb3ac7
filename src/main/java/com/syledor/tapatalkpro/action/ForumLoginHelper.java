/*
 * Keeps a per-instance flag telling whether a login is in progress, and provides a static logout
 * that ends the forum session and clears the stored password.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Forum session helpers: the logout, and (as a forum screen's loginHelper) whether a login is under
 * way.
 */
public final class ForumLoginHelper {
    /**
     * Set by the screen that owns this helper; nothing in this class changes it by itself.
     */
    private boolean loggingIn;

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * Ends the forum session with logout_user. Whatever the forum answers, the status then forgets
     * its session and the forum its password (kept in the user's forums), so no automatic login
     * follows; the user name stays for the next login form. Then the callback.
     */
    public static void logout(final Activity activity, final ForumStatus forumStatus, final ForumLoadCallback callback) {
        // The response is not inspected, so a failed logout still clears the local session and
        // password.
        new TapatalkEngine(response -> {
            forumStatus.clearForumCache(activity);
            forumStatus.tapatalkForum.setUnEncodePassword("");
            // Only a forum already among the user's forums is written back, so logging out never
            // adds a forum to them.
            if (ForumManager.getForumById(activity, forumStatus.getForumId()) != null) {
                ForumManager.updateForum(activity, forumStatus.tapatalkForum);
            }
            // The callback may be null and runs last, after the stored forum has been updated.
            if (callback != null) {
                callback.onLoadFinished();
            }
        }, forumStatus, activity).call("logout_user", new ArrayList());
    }
}
