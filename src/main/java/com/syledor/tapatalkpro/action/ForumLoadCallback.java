/*
 * Callback run once a forum request has finished.
 */
package com.syledor.tapatalkpro.action;

/**
 * Told when a forum request (e.g. the logout) has finished, whatever its outcome.
 */
public interface ForumLoadCallback {
    void onLoadFinished();
}
