/*
 * Passes each push broadcast that carries extras to a new PushReceiver, together with the context
 * and the whole intent.
 */
package com.syledor.tapatalkpro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push transport's receiver: a push arrives as a broadcast (action
 * com.syledor.tapatalkpro.push.RECEIVE) whose extras are the push's fields (type, fid, uid, did,
 * title, author, ...), and goes to PushReceiver.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.syledor.tapatalkpro.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without extras has no push fields, so it is dropped here.
        if (intent.getExtras() != null) {
            new PushReceiver().onPushReceived(context, intent);
        }
    }
}
