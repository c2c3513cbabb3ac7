/*
 * Shows a quote push through TopicPush with the fixed type "quote", the quote title format and
 * SINGLE, so each topic gets its own notification.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * The user was quoted in a post: the notification opens the post.
 */
public final class QuoteNotification extends TopicPush {

    public QuoteNotification(Context context, Intent intent) {
        super(context, intent);
    }

    public void showNotification() {
        show("quote", R.string.push_quote_title, NotificationTool.GROUPTYPE.SINGLE);
    }
}
