package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.push.NotificationTool;

/**
 * The user was quoted in a post: the notification opens the post.
 */
public final class QuoteNotification {
    private final TopicPush push;

    public QuoteNotification(Context context, Intent intent) {
        this.push = new TopicPush(context, intent, ForumManager.getForumById(context, intent.getStringExtra("fid")));
    }

    public void showNotification() {
        push.show("quote", R.string.push_quote_title, NotificationTool.GROUPTYPE.SINGLE);
    }
}
