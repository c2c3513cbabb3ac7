package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * The updates of the user's subscriptions as grouped by the web services (extras fid, title,
 * content): the notification opens the launcher's subscription updates.
 */
public final class GroupSubPushHandler {

    public void handle(Context context, Intent intent) {
        PushTarget.show(context, intent, "g_sub" + intent.getStringExtra("fid"), new Intent(context, AccountEntryActivity.class)
                .putExtra("open_notification_sub", true).putExtra("amplitudeType", "Push_GroupedSubSF")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
