/*
 * Shows a forum-wide message as a notification whose tap target depends on whether ForumManager
 * finds the forum in fid.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * A message a forum sends to all its members (extras fid, did, title, content): the notification
 * opens the forum when it is followed here, else the launcher.
 */
public final class BroadcastPushHandler {

    public void handle(Context context, Intent intent) {
        TapatalkForum forum = ForumManager.getForumById(context, intent.getStringExtra("fid"));
        // A found forum travels as an object in the intent; without one, the tap starts
        // AccountEntryActivity with no forum extras at all.
        Intent open = forum != null ? new Intent(context, SlidingMenuActivity.class).putExtra("forum", forum)
                : new Intent(context, AccountEntryActivity.class);
        // The key joins fid and did; for example, "bc" + "7" + "42" gives "bc742", which means one
        // notification per message.
        PushTarget.show(context, intent, "bc" + intent.getStringExtra("fid") + intent.getStringExtra("did"),
                open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
