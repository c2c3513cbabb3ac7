package com.syledor.tapatalkpro.action.forumpm;

/**
 * ConversationCallback under the name the conversation screen uses.
 */
public interface ConversationLoadCallback extends ConversationCallback {
}
