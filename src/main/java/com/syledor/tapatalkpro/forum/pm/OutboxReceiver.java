/*
 * Reloads the outbox from its first page, without forcing the spinner, when a refresh_outbox
 * broadcast arrives; an inbox fragment ignores it, and PmListFragment registers it.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OutboxReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(this.fragment.isInbox == false && "refresh_outbox".equals(intent.getAction())) {
            this.fragment.refreshMessages(false);
        }
    }

    OutboxReceiver(PmListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final PmListFragment fragment;
}
