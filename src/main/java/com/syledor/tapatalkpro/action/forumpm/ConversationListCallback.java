/*
 * Receives a conversation list page, from the cache and from the server.
 */
package com.syledor.tapatalkpro.action.forumpm;

public interface ConversationListCallback extends EngineCallback{
	
	void onConversationsLoaded(ConversationListBean list);
	
	void onConversationsCached(ConversationListBean list);

}
