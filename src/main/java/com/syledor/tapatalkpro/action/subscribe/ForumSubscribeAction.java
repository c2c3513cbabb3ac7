package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

/**
 * Subscribes (SUBSCRIBE) or unsubscribes (UNSUBSCRIBE) a subforum of the status's forum on both
 * sides through ForumSubscriber: the forum's call and the web service with the local list.
 */
public final class ForumSubscribeAction {
    public static final int SUBSCRIBE = 1;
    public static final int UNSUBSCRIBE = 2;

    private final Context context;
    private final ForumStatus forumStatus;

    public ForumSubscribeAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * forumId and userId name the account of the status. Nothing is sent for a subforum that is
     * not in the subforum store or without an Activity for the toast.
     */
    public void subscribe(int forumId, String userId, String subforumId, int action) {
        Subforum subforum = forumStatus.getForumById(context, subforumId);
        if (subforum == null || !(context instanceof Activity)) {
            return;
        }
        ForumSubscriber subscriber = new ForumSubscriber((Activity) context);
        if (action == SUBSCRIBE) {
            subscriber.subscribeWithToast(forumStatus, subforum);
            subscriber.saveSubscribedSubforum(forumStatus.tapatalkForum, subforum);
        } else {
            subscriber.unsubscribeForumRemote(forumStatus, subforum);
            subscriber.unsubscribeSubforum(forumStatus.tapatalkForum, subforum);
        }
    }
}
