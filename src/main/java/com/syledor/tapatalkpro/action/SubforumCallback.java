/*
 * Callback for SubforumFetcher, receiving one page of results.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SubforumResult;

/**
 * Receives the subforums a SubforumFetcher asked for.
 */
public interface SubforumCallback {
    void onResult(SubforumResult result);
}
