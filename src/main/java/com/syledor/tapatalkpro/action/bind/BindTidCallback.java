/*
 * Result of a BindTidAction check, carrying the user name the check was made for.
 */
package com.syledor.tapatalkpro.action.bind;

/**
 * success: nothing is left to bind; otherwise bindFinished tells whether the app account already
 * has a forum user (userName).
 */
public interface BindTidCallback {
    void onBindChecked(boolean success, boolean bindFinished, String error, String userName);
}
