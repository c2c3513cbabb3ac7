/*
 * Keeps the user's interest tags in one static list shared by every caller. The list is filled
 * lazily from CacheStore under the context's cache key and written back there after each change.
 * Reads go through loadInterestTags, which refills the list only while it is null or empty, and
 * changes go through persistInterestTags, which swaps the list contents and stores them.
 * loadCachedList and saveCachedList separately store any list wrapped in a SearchListCache under a
 * key the caller supplies.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.text.format.DateUtils;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.cache.BaseCacheObject;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ForumConfigCache;

import java.util.ArrayList;

public final class InterestTagManager {

    /**
     * Null until the first load; loadInterestTags never leaves it null.
     */
    private static ArrayList<InterestTag> interestTags;

    public InterestTagManager() {
    }

    public static ArrayList<InterestTag> getInterestTags(Context context) {
        loadInterestTags(context);
        // Returns a copy, so callers can change the result without touching the shared list.
        return new ArrayList<>(interestTags);
    }

    /**
     * Yields the cached list only when the entry is a SearchListCache; a missing entry, another
     * cache type or any exception gives a new empty list.
     */
    public static ArrayList loadCachedList(String key) {
        ArrayList list;
        try {
            BaseCacheObject baseCacheObject = CacheStore.get(key, false);
            if (baseCacheObject != null && (baseCacheObject instanceof SearchListCache)) {
                list = (ArrayList) ((SearchListCache) baseCacheObject).mObjects;
            } else {
                list = new ArrayList();
            }
        } catch (Exception exception) {
            list = new ArrayList();
        }
        return list;
    }

    public static void saveCachedList(ArrayList list, String key) {
        BaseCacheObject cached;
        try {
            cached = CacheStore.get(key, false);
            // An existing ForumConfigCache entry whose writeTime lies in the future blocks the
            // write; any other entry, or none, is overwritten.
            if (cached != null) {
                if ((cached instanceof ForumConfigCache))
                    if (((ForumConfigCache) cached).writeTime > System.currentTimeMillis()) {
                        return;
                    }
            }
            SearchListCache cache = new SearchListCache(list);
            cache.writeTime = System.currentTimeMillis();
            // The new entry is stamped with the current time and marked to be kept for one day.
            cache.saveForTime = DateUtils.DAY_IN_MILLIS;
            CacheStore.put(key, cache);
            return;
        } catch (Exception exception) {
            return;
        }

    }

    public static boolean removeInterestTag(Context context, InterestTag tag) {
        boolean removed = false;
        // A null tag, or one not in the list, returns false and stores nothing; membership follows
        // InterestTag.equals.
        if (tag != null) {
            loadInterestTags(context);
            if (interestTags.contains(tag)) {
                interestTags.remove(tag);
                removed = persistInterestTags(context, interestTags);
            }
        }
        return removed;
    }

    public static boolean addInterestTag(Context context, InterestTag tag, int index) {
        boolean added = false;
        if (tag != null) {
            loadInterestTags(context);
            // A tag already present counts as added and keeps its current position.
            if (interestTags.contains(tag)) {
                added = true;
            } else {
                // clamp the insert position to the end of the list
                index = interestTags.size() < index ? interestTags.size() : index;
                // index must not be negative, and larger values insert at the end. Example:
                // index = 10 with 3 tags inserts at index 3.
                interestTags.add(index, tag);
                added = persistInterestTags(context, interestTags);
            }
        }
        return added;
    }

    private static boolean persistInterestTags(Context context, ArrayList tags) {
        boolean saved;
        if (context != null && tags != null) {
            // Copy first, because add and remove pass in the shared list itself, which the clear
            // below would otherwise empty before addAll reads it.
            tags = new ArrayList(tags);
            if (interestTags == null) {
                interestTags = new ArrayList();
            } else {
                interestTags.clear();
            }
            interestTags.addAll(tags);
            // Reports success before the store call; a null context or null tags return false and
            // change nothing.
            saved = true;
            CacheStore.put(CacheStore.cacheKey(context), interestTags);
        } else {
            saved = false;
        }
        return saved;
    }

    public static void clearInterestTags(Context context) {
        persistInterestTags(context, new ArrayList<InterestTag>(0));
    }

    private static ArrayList loadInterestTags(Context context) {
        // Reloads only when the list is null or empty, so an emptied list is read from storage
        // again on each call.
        if (interestTags == null || interestTags.size() == 0) {
            ArrayList loaded = null;
            if (context != null) {
                loaded = new ArrayList();
                String key = CacheStore.cacheKey(context);
                if (CacheStore.exists(key)) {
                    Object stored = CacheStore.read(key);

                    // A stored value that is not an ArrayList yields an empty list; items of other
                    // types inside one are skipped.
                    if (stored == null || !(stored instanceof ArrayList)) {
                        loaded = null;
                    } else {
                        for (Object cached : (ArrayList) stored) {
                            if (cached instanceof InterestTag) {
                                loaded.add((InterestTag) cached);
                            }
                        }
                    }
                }
            }
            interestTags = loaded;
            if (interestTags == null) {
                interestTags = new ArrayList();
            }
        }
        return interestTags;
    }

}
