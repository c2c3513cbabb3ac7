package com.syledor.tapatalkpro.action.subscribe;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.SubscribeTopic;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the topics the member subscribed to (XML-RPC get_subscribed_topic, its "topics") as
 * SubscribeTopics of this forum. A failed call gets no callback.
 */
public class SubscribeTopicsLoader {
    private final Context context;
    private final ForumStatus forumStatus;

    public SubscribeTopicsLoader(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void load(final SubscribeTopicsCallback callback) {
        new TapatalkEngine(response -> {
            if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                return;
            }
            Object topics = ((HashMap) response.getResponse()).get("topics");
            ArrayList<SubscribeTopic> list = new ArrayList<SubscribeTopic>();
            for (Object o : topics instanceof Object[] ? (Object[]) topics : new Object[0]) {
                ResponseMap topic = new ResponseMap((HashMap) o);
                list.add(new SubscribeTopic(forumStatus.getForumId(), topic.getString("topic_id", ""),
                        topic.getString("topic_title", "")));
            }
            callback.onSubscribeTopicsLoaded(list);
        }, forumStatus, context).call("get_subscribed_topic", new ArrayList());
    }
}
