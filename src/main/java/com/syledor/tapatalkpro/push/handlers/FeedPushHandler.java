/*
 * Calls AppEvents.postRefreshFeedlist first, then shows a notification whose tap opens
 * AccountEntryActivity with EXTRA_TAB set to TAB_FORUMS.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.PushTarget;
import com.syledor.tapatalkpro.util.AppEvents;

/**
 * New in the user's feed (extras title, content): the feed is refreshed, and the notification
 * opens the launcher on its first tab.
 */
public final class FeedPushHandler {

    public void handle(Context context, Intent intent) {
        AppEvents.postRefreshFeedlist();
        // The constant key "feed" keeps at most one feed notification, and each new push replaces
        // it.
        PushTarget.show(context, intent, "feed", new Intent(context, AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_FORUMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
