/*
 * Receives the outcome of AccountInfoPrefetcher.prefetch: each result calls one of the two
 * methods, with either the parsed info or an error text to show.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public interface PrefetchCallback {
    void onPrefetched(PrefetchAccountInfo accountInfo);

    void onPrefetchFailed(String error);
}
