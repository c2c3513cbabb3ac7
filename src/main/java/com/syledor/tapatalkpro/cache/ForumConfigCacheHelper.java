/*
 * Keeps both parts of a forum's ForumConfigCache in one file by reading the stored entry,
 * replacing one part and writing the whole entry back. Each save starts from loadOrCreate, so the
 * other part survives. If the entry has expired, an empty one is started instead, and only the
 * part being saved is written.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Reads and writes ForumConfigCache entries, one per forum URL (CacheStore.getForumConfigPath).
 * CacheStore.remove(context, url) drops an entry again.
 */
public final class ForumConfigCacheHelper {

    private ForumConfigCacheHelper() {
    }

    /** The entry for the forum URL, or null when there is none or it expired. */
    public static ForumConfigCache load(Context context, String url) {
        // Expired entries read as null, so callers see no cache.
        BaseCacheObject cache = CacheStore.get(CacheStore.getForumConfigPath(context, url), false);
        return cache instanceof ForumConfigCache ? (ForumConfigCache) cache : null;
    }

    /** Keeps the status (cookies and login state included) and any stored config. */
    public static void saveForumStatus(Context context, ForumStatus forumStatus) {
        // The status URL picks the file; a config saved under the same URL shares it.
        ForumConfigCache cache = loadOrCreate(context, forumStatus.getUrl());
        cache.forumStatus = forumStatus;
        CacheStore.put(CacheStore.getForumConfigPath(context, forumStatus.getUrl()), cache);
    }

    /**
     * Stores the config so a following forum status load finds it. saveForTime is how long it
     * stays valid in ms, 0 for no limit.
     */
    public static void saveConfig(Context context, ForumConfig forumConfig, long saveForTime) {
        ForumConfigCache cache = loadOrCreate(context, forumConfig.getUrl());
        cache.forumConfig = forumConfig;
        // Only saveConfig sets the lifetime; saveForumStatus keeps the stored one.
        cache.saveForTime = saveForTime;
        CacheStore.put(CacheStore.getForumConfigPath(context, forumConfig.getUrl()), cache);
    }

    private static ForumConfigCache loadOrCreate(Context context, String url) {
        ForumConfigCache cache = load(context, url);
        if (cache == null)
            cache = new ForumConfigCache();
        // Every save restarts the lifetime from now, so saving the status also extends the
        // config's life.
        cache.writeTime = System.currentTimeMillis();
        return cache;
    }
}
