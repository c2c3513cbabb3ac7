/*
 * Callback for the outcome of FollowActions.fetchFollowStatus.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FollowCheckResult;

/**
 * Receives the follow status of forum users, or null when it could not be had.
 */
public interface FollowCheckCallback {
    void onFollowChecked(FollowCheckResult result);
}
