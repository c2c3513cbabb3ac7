/*
 * Callback interface through which a quote-follow notice reaches its handler.
 */
package com.syledor.tapatalkpro.forum.thread;

/**
 * Told by QuoteFollowReceiver that a reply quoting a user was posted, so that user is followed.
 */
public interface QuoteFollowHandler {
    void onQuoteAutoFollow(String userid, String username);
}
