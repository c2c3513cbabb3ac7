package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.cache.SubscribeTopic;

import java.util.ArrayList;

/**
 * The topics the member subscribed to on the forum (SubscribeTopicsLoader).
 */
public interface SubscribeTopicsCallback {
    void onSubscribeTopicsLoaded(ArrayList<SubscribeTopic> subscribeTopics);
}
