package com.syledor.tapatalkpro.action.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumFollowTask;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Tells the web services that the user now follows the forum.
 */
public class FollowForumAction {
    private final Activity activity;

    public FollowForumAction(Activity activity) {
        this.activity = activity;
    }

    public void follow(TapatalkForum forum) {
        new ForumFollowTask(activity).updateFollow(forum, true, null);
    }
}
