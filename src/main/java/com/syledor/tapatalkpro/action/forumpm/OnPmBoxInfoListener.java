/*
 * Callback receiving the inbox and sent box ids found for a forum.
 */
package com.syledor.tapatalkpro.action.forumpm;

public interface OnPmBoxInfoListener {
	void onBoxIdsLoaded(String inboxId, String sentId);

}
