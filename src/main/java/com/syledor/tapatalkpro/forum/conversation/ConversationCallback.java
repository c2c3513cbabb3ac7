package com.syledor.tapatalkpro.forum.conversation;

/**
 * Listener of the quick-reply bar: onDataChanged sends the typed reply, onDataCleared opens the
 * full editor.
 */
public interface ConversationCallback {
    public abstract void onDataCleared();
    public abstract void onDataChanged();
}
