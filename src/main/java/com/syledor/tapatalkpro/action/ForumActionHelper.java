/*
 * Holds the activity and forum status that a post row needs; both are set once and visible within
 * this package.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The forum a post row acts in (PostItemView keeps one); the row's actions go through PostData and
 * FollowActions.
 */
public final class ForumActionHelper {
    final Activity activity;
    final ForumStatus forumStatus;

    public ForumActionHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }
}
