/*
 * Turns the removal of a followed tag into one AppEvents feed refresh; the tag's name does not
 * change what is refreshed.
 */
package com.syledor.tapatalkpro.tags;

import com.syledor.tapatalkpro.util.AppEvents;

/**
 * Reacts to changes of the user's interest tags.
 */
public final class TagHelper {

    /** A tag left the followed list: the feed, which shows the tags' posts, is reloaded. */
    public static void onTagRemoved(String tag) {
        AppEvents.postRefreshFeedlist();
    }
}
