/*
 * Shows one grouped-subscription notification per forum; its tap sends AccountEntryActivity the
 * open_notification_sub flag, the forum id and the Push_GroupedSubSF tag.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * The updates of the user's subscriptions as grouped by the web services (extras fid, title,
 * content): the notification opens, through the launcher, the subscribed topics of the forum fid.
 */
public final class GroupSubPushHandler {

    public void handle(Context context, Intent intent) {
        // The key is "g_sub" plus fid, so a newer grouped update for the same forum replaces the
        // older notification.
        PushTarget.show(context, intent, "g_sub" + intent.getStringExtra("fid"), new Intent(context, AccountEntryActivity.class)
                .putExtra("open_notification_sub", true).putExtra("forumId", intent.getStringExtra("fid"))
                .putExtra("amplitudeType", "Push_GroupedSubSF")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
