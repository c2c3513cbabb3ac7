package com.syledor.tapatalkpro.directory.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.cache.BaseCacheObject;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ForumConfigCache;

import java.util.ArrayList;

/**
 * Keeps the interest tag list in one static field, loaded from and written to CacheStore under a
 * key derived from the context.
 */
public final class InterestTagManager {

    private static ArrayList<InterestTag> interestTags;

    public InterestTagManager() {
    }

    /**
     * Returns a copy, so callers cannot change the shared list.
     */
    public static ArrayList<InterestTag> getInterestTags(Context context) {
        loadInterestTags(context);
        return new ArrayList<>(interestTags);
    }

    /**
     * Returns an empty list when the entry is absent, is of another type, or reading it throws.
     */
    public static ArrayList loadCachedList(String s) {
        ArrayList arraylist;
        try {
            BaseCacheObject baseCacheObject = CacheStore.get(s, false);
            if (baseCacheObject != null && (baseCacheObject instanceof SearchListCache)) {
                arraylist = (ArrayList) ((SearchListCache) baseCacheObject).mObjects;
            } else {
                arraylist = new ArrayList();
            }
        } catch (Exception exception) {
            arraylist = new ArrayList();
        }
        return arraylist;
    }

    public static void saveCachedList(ArrayList arraylist, String s) {
        BaseCacheObject basecacheobject;
        try {
            basecacheobject = CacheStore.get(s, false);
            // An existing ForumConfigCache entry whose write time lies in the future blocks the
            // write.
            if (basecacheobject != null) {
                if ((basecacheobject instanceof ForumConfigCache))
                    if (((ForumConfigCache) basecacheobject).writeTime > System.currentTimeMillis()) {
                        return;
                    }
            }
            SearchListCache cache = new SearchListCache(arraylist);
            cache.writeTime = System.currentTimeMillis();
            // Kept for 24 hours (86,400,000 ms). Any failure is ignored.
            cache.saveForTime = 86400000L;
            CacheStore.put(s, cache);
            return;
        } catch (Exception exception) {
            return;
        }

    }

    public static boolean removeInterestTag(Context context, InterestTag interesttag) {
        boolean flag = false;
        if (interesttag != null) {
            loadInterestTags(context);
            // Relies on InterestTag equality. Returns false if the tag is absent, otherwise the
            // persist result.
            if (interestTags.contains(interesttag)) {
                interestTags.remove(interesttag);
                flag = persistInterestTags(context, interestTags);
            }
        }
        return flag;
    }

    public static boolean addInterestTag(Context context, InterestTag interesttag, int i) {
        boolean flag = false;
        if (interesttag != null) {
            loadInterestTags(context);
            // A tag already present counts as success and keeps its position.
            if (interestTags.contains(interesttag)) {
                flag = true;
            } else {
                // clamp the insert position to the end of the list
                i = interestTags.size() < i ? interestTags.size() : i;
                // i must not be negative, and larger values insert at the end. Example: i = 10
                // with 3 tags inserts at index 3.
                interestTags.add(i, interesttag);
                flag = persistInterestTags(context, interestTags);
            }
        }
        return flag;
    }

    private static boolean persistInterestTags(Context context, ArrayList arraylist) {
        boolean flag;
        if (context != null && arraylist != null) {
            // Copy first, because the argument may be interestTags itself. That list is cleared
            // next and would otherwise end up empty.
            arraylist = new ArrayList(arraylist);
            if (interestTags == null) {
                interestTags = new ArrayList();
            } else {
                interestTags.clear();
            }
            interestTags.addAll(arraylist);
            flag = true;
            CacheStore.put(CacheStore.cacheKey(context), interestTags);
        } else {
            flag = false;
        }
        return flag;
    }

    public static void clearInterestTags(Context context) {
        persistInterestTags(context, new ArrayList<InterestTag>(0));
    }

    private static ArrayList loadInterestTags(Context context) {
        // An empty list counts as not loaded, so it is read again from the cache on each call.
        if (interestTags == null || interestTags.size() == 0) {
            ArrayList arraylist = null;
            if (context != null) {
                arraylist = new ArrayList();
                String s = CacheStore.cacheKey(context);
                if (CacheStore.exists(s)) {
                    Object obj = CacheStore.read(s);

                    // A missing or non-list entry gives an empty list, and non-InterestTag
                    // elements are dropped. A null context also gives an empty list.
                    if (obj == null || !(obj instanceof ArrayList)) {
                        arraylist = null;
                    } else {
                        for (Object cached : (ArrayList) obj) {
                            if (cached instanceof InterestTag) {
                                arraylist.add((InterestTag) cached);
                            }
                        }
                    }
                }
            }
            interestTags = arraylist;
            if (interestTags == null) {
                interestTags = new ArrayList();
            }
        }
        return interestTags;
    }

}
