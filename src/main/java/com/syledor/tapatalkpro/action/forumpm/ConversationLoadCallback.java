package com.syledor.tapatalkpro.action.forumpm;

/**
 * ConversationCallback under the name the conversation screen uses, where
 * forum.conversation.ConversationCallback takes the short name.
 */
public interface ConversationLoadCallback extends ConversationCallback {
}
