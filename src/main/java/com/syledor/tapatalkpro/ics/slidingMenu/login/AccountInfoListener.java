/*
 * Single-method listener for receiving prefetched account info.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * Receives the prefetched info, or null when prefetch failed or found nothing.
 */
public interface AccountInfoListener {
    void onAccountInfo(PrefetchAccountInfo accountInfo);
}
