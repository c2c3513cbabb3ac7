/*
 * Carries one notification's id and actions for NotificationTool. The key string is hashed once
 * into the notification id, and that id is also the request code of both PendingIntents built
 * here. The constructor tags the open intent with that id and isFromPush. Before it is wrapped,
 * the open intent gets a per-id action, which keeps the open and mute intents of one notification
 * distinct. The static show covers the plain case, which has no mute action.
 */
package com.syledor.tapatalkpro.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * A notification that opens one screen; with a forum id it also offers the mute action, which
 * asks in the launcher whether to stop that forum's pushes.
 */
public class PushTarget implements NotificationCallback {
    private final Context context;
    private final int id;
    private final Intent open;
    private final String muteFid;
    private final String muteType;

    /** muteFid null: no mute action. */
    public PushTarget(Context context, String key, Intent open, String muteFid, String muteType) {
        this.context = context;
        // Equal keys give equal ids, so a later push with the same key, for example "conv742",
        // replaces the earlier notification instead of adding one. A null key throws here.
        this.id = key.hashCode();
        // putExtra returns the same Intent, so the caller's intent object is the one modified and
        // kept.
        this.open = open.putExtra("push_notification_id", id).putExtra("isFromPush", true);
        this.muteFid = muteFid;
        this.muteType = muteType;
    }

    /** Shows the push's title, content and forum name; a tap opens open. */
    public static void show(Context context, Intent push, String key, Intent open) {
        new NotificationTool(context, push.getStringExtra("type")).show(push.getStringExtra("author_avatar"),
                push.getStringExtra("title"), push.getStringExtra("content"), push.getStringExtra("forum_name"),
                new PushTarget(context, key, open, null, null), push);
    }

    @Override
    public int getNotificationId() {
        return id;
    }

    @Override
    public PendingIntent getContentIntent() {
        // An intent with its own action (a link's ACTION_VIEW) keeps it.
        if (open.getAction() == null) {
            open.setAction("open" + id);
        }
        return PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void addActions(NotificationCompat.Builder builder) {
        // Without a forum id, or when StringUtil.isBrandedApp returns true, the notification keeps
        // only its content tap.
        if (muteFid == null || StringUtil.isBrandedApp(context)) {
            return;
        }
        Intent mute = new Intent(context, AccountEntryActivity.class).putExtra("showMuteDialog", true)
                .putExtra("notification_forum_id", muteFid).putExtra("push_notification_id", id)
                .putExtra("notificationType", muteType).setAction("mute" + id);
        builder.addAction(R.drawable.notification_mute, context.getString(R.string.notification_settings_mute),
                PendingIntent.getActivity(context, id, mute, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
