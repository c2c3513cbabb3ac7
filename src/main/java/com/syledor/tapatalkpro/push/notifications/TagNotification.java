/*
 * Shows a tag push through TopicPush with the fixed type "tag", the tag title format and SINGLE,
 * which gives one notification per forum and topic.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * The user was mentioned (tagged) in a post: the notification opens the post.
 */
public final class TagNotification extends TopicPush {

    public TagNotification(Context context, Intent intent) {
        super(context, intent);
    }

    public void showNotification() {
        show("tag", R.string.push_tag_title, NotificationTool.GROUPTYPE.SINGLE);
    }
}
