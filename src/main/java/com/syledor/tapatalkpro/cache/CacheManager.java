/*
 * Keeps values by key in a 64-entry in-memory LRU cache. Each Serializable value, wrapped in an
 * Entry with write time and lifetime, is also written through CacheStore to a file named by the
 * key's digest. get tries memory first, then the file, puts a disk hit back into memory, and hides
 * expired entries. One instance is shared through getInstance.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keyed object cache for screens: recent entries in memory, Serializable values also on disk
 * (files dir "cache_manager"), so they are there after a restart.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final File dir;
    /**
     * Counts each entry as one, since sizeOf is not overridden; evicted entries stay on disk if
     * they were written.
     */
    private final LruCache<String, Entry> memory = new LruCache<>(64);

    /** One cached value with its write time and lifetime. */
    static final class Entry extends BaseCacheObject {
        final Object value;

        Entry(Object value) {
            this.value = value;
        }
    }

    private CacheManager(Context context) {
        // Only the application context's files dir is kept, not the context.
        dir = new File(context.getApplicationContext().getFilesDir(), "cache_manager");
        dir.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null)
            instance = new CacheManager(context);
        return instance;
    }

    private String path(String key) {
        // The key is reduced to a digest, so any text, slashes included, gives a usable file name.
        return new File(dir, CacheStore.fileName(key)).getPath();
    }

    public void put(String key, Object value) {
        // -1 is clamped to 0 below, so these entries never expire.
        put(key, value, -1);
    }

    /** saveForTime: ms the value stays valid; 0 or less keeps it until replaced. */
    public void put(String key, Object value, long saveForTime) {
        Entry entry = new Entry(value);
        entry.writeTime = System.currentTimeMillis();
        // Negative lifetimes become 0, which isExpired reads as no limit.
        entry.saveForTime = Math.max(0, saveForTime);
        memory.put(key, entry);
        // For non-Serializable values the old file is deleted, so a restart cannot bring back an
        // earlier value of the key.
        if (value instanceof Serializable)
            CacheStore.put(path(key), entry);
        else
            new File(path(key)).delete();
    }

    /** The cached value, or null when there is none or it expired. */
    public Object get(String key) {
        Entry entry = memory.get(key);
        if (entry == null) {
            // Expired entries are read too, so the single expiry check at the return covers disk
            // and memory alike.
            BaseCacheObject stored = CacheStore.get(path(key), true);
            if (!(stored instanceof Entry))
                return null;
            entry = (Entry) stored;
            memory.put(key, entry);
        }
        // Expired entries are not removed; they keep returning null until put replaces them.
        return entry.isExpired() ? null : entry.value;
    }

    /** Caches a message list under the key (the box's cache key). */
    public void saveMessages(String key, ArrayList<?> messages, long saveForTime) {
        put(key, messages, saveForTime);
    }
}
