/*
 * Shows a notification whose tap views the link in the location extra with whatever app handles
 * that link.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.push.PushTarget;

/**
 * A push that points to a place (extra location, a link): its notification opens that link.
 */
public final class LocationPushHandler {
    private final Context context;
    private final Intent intent;

    public LocationPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void handle() {
        String location = intent.getStringExtra("location");
        // The ACTION_VIEW intent already has an action, so PushTarget keeps it. The key includes
        // the whole link, so repeated pushes of one link share one notification.
        PushTarget.show(context, intent, "location" + location,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
