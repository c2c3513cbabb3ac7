/*
 * Carries a request to show a private message as a flag plus a parameter map. open starts
 * PmViewActivity with the map's forumStatus and pm entries as extras.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Asks the host to open a message: params hold forumStatus, pm and its list index. The host's
 * handleEvent calls open, which shows the message in PmViewActivity.
 */
public final class OpenPmEvent {
    public final boolean isConversation;
    public final HashMap params;

    public OpenPmEvent(boolean isConversation, HashMap params) {
        this.isConversation = isConversation;
        this.params = params;
    }

    public void open(Activity activity) {
        Intent intent = new Intent(activity, PmViewActivity.class);
        // Map values are cast to Serializable, so each entry must be serializable or absent.
        intent.putExtra("forumStatus", (Serializable) params.get("forumStatus"));
        intent.putExtra("pm", (Serializable) params.get("pm"));
        activity.startActivity(intent);
    }
}
