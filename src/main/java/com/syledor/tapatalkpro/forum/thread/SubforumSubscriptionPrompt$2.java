package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.subscribe.ForumSubscribeAction;

final class SubforumSubscriptionPrompt$2 implements DialogInterface.OnClickListener {
    final SubforumSubscriptionPrompt parent;
    final String subforumId;

    SubforumSubscriptionPrompt$2(SubforumSubscriptionPrompt thisPrompt, String subforumId) {
        this.parent = thisPrompt;
        this.subforumId = subforumId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The subforum is subscribed on the forum and on the web side (ForumSubscribeAction).
        try {
            this.parent.subscribeForum(this.subforumId, ForumSubscribeAction.SUBSCRIBE);

            if (this.parent.context instanceof Activity) {
                ((Activity) this.parent.context).invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
