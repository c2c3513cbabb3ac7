/*
 * Sends a forum follow or unfollow to the web services. On an unfollow it first removes the forum
 * from the user's stored forums and posts the list-update event.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tools.net.AjaxResponseListener;

/**
 * Tells the web services that the user follows or no longer follows a forum
 * (GET /v1/forum/follow?fid=&follow=1|0); the listener, if any, gets the answer. An unfollowed
 * forum also leaves the user's forums.
 */
public class ForumFollowTask {
    private static final String FOLLOW_URL = "https://apis.app.example/v1/forum/follow";

    private final Activity activity;

    public ForumFollowTask(Activity activity) {
        this.activity = activity;
    }

    public void updateFollow(TapatalkForum forum, boolean follow, AjaxResponseListener listener) {
        // The local removal happens before the request, whatever the answer. A follow adds nothing
        // locally, and a forum not among the user's forums is left alone.
        if (!follow && ForumManager.isForumFollowed(activity, forum.getId())) {
            ForumManager.onForumUnfollowed(activity, forum);
            AppEvents.postUpdateForumList();
        }
        // follow=1 or follow=0; with a null listener the answer goes unread.
        ActionSender.send(activity, FOLLOW_URL + "?fid=" + forum.getId() + "&follow=" + (follow ? 1 : 0), listener);
    }
}
