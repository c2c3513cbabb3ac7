/*
 * Holds one list, recent or saved searches, as a serializable cache object; the constructor keeps
 * the given list itself as mObjects.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.cache.BaseCacheObject;

import java.util.ArrayList;

/**
 * A cached list of the search screen (recent or saved searches), stored through CacheStore.
 */
public class SearchListCache extends BaseCacheObject {
    /**
     * A fixed version lets instances written earlier be read back while the stored form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public ArrayList mObjects;

    public SearchListCache(ArrayList objects) {
        mObjects = objects;
    }
}
