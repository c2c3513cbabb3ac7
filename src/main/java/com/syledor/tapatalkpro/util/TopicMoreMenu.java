/*
 * Runs one chosen action on a single topic: subscribe, unsubscribe, share or mark read. Each
 * action is followed by an optional list refresh. Subscribe and unsubscribe also post an app event
 * after calling TopicSubscriber. Mark read sends the server call and clears the topic's local
 * unread flag.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.action.share.ShareHelper;
import com.syledor.tapatalkpro.action.subscribe.TopicSubscriber;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The actions on one topic, from a topic card's menu (ForumListDialog), its mark-read icon and the
 * thread screen: subscribe, unsubscribe, share and mark read. The card list is redrawn after.
 */
public final class TopicMoreMenu {
    /**
     * Action codes for onClick. Any other value runs no action but still triggers the refresh.
     */
    public static final int SUBSCRIBE = 1;
    public static final int SHARE = 2;
    public static final int MARK_READ = 3;
    public static final int UNSUBSCRIBE = 4;

    private final Activity activity;
    private final ForumStatus forumStatus;
    private final Topic topic;

    public TopicMoreMenu(Activity activity, ForumStatus forumStatus, Topic topic) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
    }

    public void onClick(int action, TopicParameterList params) {
        if (action == SUBSCRIBE) {
            new TopicSubscriber(activity).subscribeTopic(forumStatus, topic);
            AppEvents.postSubscribeTopic();
        } else if (action == UNSUBSCRIBE) {
            new TopicSubscriber(activity).unsubscribeTopic(forumStatus, topic);
            AppEvents.postUnsubscribeTopic();
        } else if (action == SHARE) {
            // Sharing calls ShareHelper and then ShareUtils, one after the other. The last
            // argument is true only when the topic carries a post id.
            new ShareHelper(activity).shareTopic(forumStatus, topic, topic.getShortContent());
            ShareUtils.shareTopic(activity, forumStatus, forumStatus.getUrl(), topic, topic.getPostId(), false,
                    !StringUtil.isEmpty(topic.getPostId()));
        } else if (action == MARK_READ) {
            // mark_topic_read gets one parameter, a list holding the list of topic ids, so the
            // single id travels inside an array parameter.
            ArrayList<Object> ids = new ArrayList<Object>(Arrays.asList(topic.getId()));
            new TapatalkEngine(null, forumStatus, activity).call("mark_topic_read", new ArrayList<Object>(Arrays.asList((Object) ids)));
            // The flag is cleared and the unread event posted only when the topic was unread, so
            // repeated taps post the event once.
            if (topic.getNewPost()) {
                topic.setNewPost(false);
                AppEvents.postReduceUnreadTopic();
            }
        }
        // Runs after every action, including unknown codes; a null params or a missing interface
        // skips the refresh.
        if (params != null && params.getNotifyDataSetChangedInterface() != null) {
            params.getNotifyDataSetChangedInterface().notifyDataSetChanged();
        }
    }
}
