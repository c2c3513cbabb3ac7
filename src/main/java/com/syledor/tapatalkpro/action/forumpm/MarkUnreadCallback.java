/*
 * Told when a conversation mark-unread request succeeds, with no result data.
 */
package com.syledor.tapatalkpro.action.forumpm;

public interface MarkUnreadCallback extends EngineCallback {
	
	public void onMarkedUnread();
}
