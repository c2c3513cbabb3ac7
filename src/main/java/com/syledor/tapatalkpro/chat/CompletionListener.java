/*
 * ChatManager.removeBlockedUser calls onDone() with no argument once the id is removed.
 */
package com.syledor.tapatalkpro.chat;

/**
 * The end of a chat request: done, or failed with a message.
 */
public interface CompletionListener {
    void onDone();

    void onDone(String error);
}
