/*
 * Passes its type string, the new-topic title format and the caller's group type to
 * TopicPush.show. There the type also becomes the key prefix, the mute type and the amplitudeType
 * suffix.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * A new topic in a subscribed forum: one notification per topic (SINGLE), or the first of the grouped updates (EVERY).
 */
public final class NewTopicNotification extends TopicPush {
    private final String type;

    public NewTopicNotification(String type, Context context, Intent intent) {
        super(context, intent);
        this.type = type;
    }

    public void handle(NotificationTool.GROUPTYPE groupType) {
        show(type, R.string.push_newtopic_title, groupType);
    }
}
