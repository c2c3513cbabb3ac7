/*
 * Turns a stored forum into a ForumStatus without any network call and reports it to the callback
 * before load returns.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Builds the status of a site without the forum plug-in (site type 3, blogs only): there is no
 * get_config to ask, so the status holds the site as the user's forums know it. An unpublished
 * site has no status.
 */
public class ForumInfoLoader {
    private final Activity activity;
    private final TapatalkForum forum;

    public ForumInfoLoader(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    public void load(ForumInfoCallback callback) {
        if (forum.isUnpublished()) {
            // The unpublished case carries no message text.
            callback.onForumStatusError(null);
            return;
        }
        ForumStatus forumStatus = new ForumStatus(activity);
        // Only tapatalkForum is filled in here.
        forumStatus.tapatalkForum = forum;
        callback.onForumStatusReady(forumStatus);
    }
}
