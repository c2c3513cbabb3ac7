/*
 * Receives broadcasts whose action is "quote_auto_follow" and passes their "broadcast_userid" and
 * "broadcast_username" string extras to the handler given at construction. It ignores null intents
 * and other actions. Any exception raised while handling is printed and does not propagate.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class QuoteFollowReceiver extends BroadcastReceiver {
    final QuoteFollowHandler quoteFollower;

    QuoteFollowReceiver(QuoteFollowHandler quoteFollower) {
        this.quoteFollower = quoteFollower;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getAction() != null && "quote_auto_follow".equals(intent.getAction())) {
                String userid = intent.getStringExtra("broadcast_userid");
                String username = intent.getStringExtra("broadcast_username");
                quoteFollower.onQuoteAutoFollow(userid, username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
