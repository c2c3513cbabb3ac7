package com.syledor.tapatalkpro.action.subscribe;

/**
 * Told whether the forum accepted a subforum (un)subscription that ForumSubscriber sent.
 */
public interface SubscribeCallback {
    void onSubscribeResult(boolean success);
}
