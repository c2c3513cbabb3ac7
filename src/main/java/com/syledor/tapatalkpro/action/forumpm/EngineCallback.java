package com.syledor.tapatalkpro.action.forumpm;

/**
 * Base of the conversation callbacks: a failed request reaches onError with the server's or the
 * transport's message.
 */
public interface EngineCallback {
	void onError(String errorMessage);
}
