package com.syledor.tapatalkpro.action.blog;

/**
 * Receives a blog site's category answer: the JSON object, or null when the request failed.
 */
public interface CategoryResponseListener {
    void onResponse(Object response);
}
