package com.syledor.tapatalkpro.action.forumpm;

/**
 * Receives the result flag and text of a delete request.
 */
public interface DeleteCallback extends EngineCallback {
	void onDeleted(boolean result, String resultText);
}
