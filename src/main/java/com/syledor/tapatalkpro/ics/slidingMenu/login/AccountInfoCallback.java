/*
 * Callback through which an account-info fetch reports its result or error.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * The prefetched info with an empty error, or null info with the error.
 */
public interface AccountInfoCallback {
    void onAccountInfoResult(PrefetchAccountInfo accountInfo, String error);
}
