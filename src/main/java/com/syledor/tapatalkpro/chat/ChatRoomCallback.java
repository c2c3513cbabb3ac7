/*
 * ChatManager.login calls onChatLoginSuccess on its callback, and skips the call when the callback
 * is null.
 */
package com.syledor.tapatalkpro.chat;

/**
 * The outcome of a chat login (ChatManager.login).
 */
public interface ChatRoomCallback {
    void onChatLoginSuccess();

    void onChatLoginFailure();
}
