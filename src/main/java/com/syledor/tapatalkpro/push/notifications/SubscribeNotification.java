package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * A reply in a subscribed topic: one notification per topic (SINGLE), or the first of the grouped updates (EVERY).
 */
public final class SubscribeNotification {
    private final String type;
    private final TopicPush push;

    public SubscribeNotification(String type, Context context, Intent intent) {
        this.type = type;
        this.push = new TopicPush(context, intent, ForumManager.getForumById(context, intent.getStringExtra("fid")));
    }

    public void handle(NotificationTool.GROUPTYPE groupType) {
        push.show(type, R.string.push_sub_title, groupType);
    }
}
