/*
 * Gets the raw response map after a conversation reply succeeds.
 */
package com.syledor.tapatalkpro.action.forumpm;

import java.util.HashMap;

public interface ReplyCallback extends EngineCallback {
	
	public void onReplied(HashMap response);
}
