package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.net.ServerResponse;

/**
 * Receives a user search answer (null on failure) with the keyword it was asked for.
 */
public interface UserSearchCallback {
    void onSearchResult(ServerResponse response, String keyword);
}
