/*
 * Shows an activation notice for the forum in fid; its tap starts SlidingMenuActivity with that
 * forum's id, name and URL taken from the push.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * The user's account on a forum has been activated (extras fid, forum_name, forum_url, title,
 * content): the notification opens that forum.
 */
public final class ActivationPushHandler {

    public void handle(Context context, Intent intent) {
        // Keyed by forum id, so a repeated activation push for one forum replaces its
        // notification.
        PushTarget.show(context, intent, "activation" + intent.getStringExtra("fid"), new Intent(context, SlidingMenuActivity.class)
                .putExtra("forumId", intent.getStringExtra("fid")).putExtra("forumName", intent.getStringExtra("forum_name"))
                .putExtra("shortcutURL", intent.getStringExtra("forum_url")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
