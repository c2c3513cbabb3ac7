package com.syledor.tapatalkpro.forum.conversation;

/**
 * Tells a listener when conversation data is cleared or changed.
 */
public interface ConversationCallback {
    public abstract void onDataCleared();
    public abstract void onDataChanged();
}
