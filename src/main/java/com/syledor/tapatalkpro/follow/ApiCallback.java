/*
 * Single-method callback through which FollowDataLoader hands back each page's ApiResponse.
 */
package com.syledor.tapatalkpro.follow;

/**
 * Receives one page of a FollowDataLoader request on the main thread.
 */
public interface ApiCallback {
    void onResult(ApiResponse result);
}
