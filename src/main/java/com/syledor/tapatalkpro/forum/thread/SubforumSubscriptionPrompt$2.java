package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.subscribe.ForumSubscriber;

final class SubforumSubscriptionPrompt$2 implements DialogInterface.OnClickListener {
    final SubforumSubscriptionPrompt parent;
    final String subforumId;

    SubforumSubscriptionPrompt$2(SubforumSubscriptionPrompt thisPrompt, String subforumId) {
        this.parent = thisPrompt;
        this.subforumId = subforumId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The subforum is looked up again by id and subscribed with level 1. A context that is not
        // an Activity fails the cast, and the catch below logs it.
        try {
            (new ForumSubscriber((Activity) this.parent.context)).addSubscribedSubforum(this.parent.forumStatus.tapatalkForum, this.parent.forumStatus.getForumById(this.parent.context, this.subforumId), 1);

            if (this.parent.context instanceof Activity) {
                ((Activity) this.parent.context).invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
