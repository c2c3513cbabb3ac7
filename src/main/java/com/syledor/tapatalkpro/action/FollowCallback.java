/*
 * Callback for a follow request whose answer reported success.
 */
package com.syledor.tapatalkpro.action;

/**
 * Told when a follow request succeeded.
 */
public interface FollowCallback {
    void onFollowed();
}
