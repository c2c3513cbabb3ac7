package com.syledor.tapatalkpro.bean;

/**
 * Receives a forum status.
 */
public interface StatusListener {
	/**
	 * Receives the ForumStatus as passed by the caller.
	 */
	void onStatusReceived(ForumStatus forumStatus);
}
