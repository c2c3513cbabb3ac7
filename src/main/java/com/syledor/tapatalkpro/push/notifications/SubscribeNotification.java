/*
 * Forwards its type string, the push_sub_title format and the caller's group type to
 * TopicPush.show. With EVERY, the notification becomes the grouped "push_all" one.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * A reply in a subscribed topic: one notification per topic (SINGLE), or the first of the grouped updates (EVERY).
 */
public final class SubscribeNotification extends TopicPush {
    private final String type;

    public SubscribeNotification(String type, Context context, Intent intent) {
        super(context, intent);
        this.type = type;
    }

    public void handle(NotificationTool.GROUPTYPE groupType) {
        show(type, R.string.push_sub_title, groupType);
    }
}
