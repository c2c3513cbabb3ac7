package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * The user was mentioned (tagged) in a post: the notification opens the post.
 */
public final class TagNotification {
    private final TopicPush push;

    public TagNotification(Context context, Intent intent) {
        this.push = new TopicPush(context, intent, ForumManager.getForumById(context, intent.getStringExtra("fid")));
    }

    public void showNotification() {
        push.show("tag", R.string.push_tag_title, NotificationTool.GROUPTYPE.SINGLE);
    }
}
