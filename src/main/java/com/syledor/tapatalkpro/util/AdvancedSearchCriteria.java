/*
 * Plain mutable holder of search inputs; Serializable so it can travel in intents and bundles.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * The criteria of an advanced forum search, carried by the refresh_forumsearch event.
 */
public class AdvancedSearchCriteria implements Serializable {
    public String keyword;
    public String userName;
    /** The subforum searched in; null for the whole forum. */
    public String forumId;
    public String forumName;
    /** Matching posts rather than topics. */
    public boolean showPosts;
}
