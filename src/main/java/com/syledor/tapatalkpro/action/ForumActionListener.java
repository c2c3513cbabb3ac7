/*
 * Callback through which a screen is asked to follow its forum.
 */
package com.syledor.tapatalkpro.action;

/**
 * A screen that can follow the forum it shows.
 */
public interface ForumActionListener {
    void onFollowAction();
}
