package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

/**
 * Receives one conversation page, with its participants keyed by user id.
 */
public interface ConversationLoadCallback extends EngineCallback{

	void onConversationLoaded(Conversation conversation);
}
