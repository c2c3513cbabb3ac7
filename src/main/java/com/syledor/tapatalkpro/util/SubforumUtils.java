/*
 * Looks up subforums in the local DAO store and rebuilds the path to a subforum in two ways.
 * loadSubforumChain walks down from top-level candidates and returns the path deepest first, while
 * buildSubforumChain walks up by parent id and returns it root first. The other helpers read or
 * update single stored subforums, clear all subscriptions for a forum, or write a timestamped
 * subforum cache.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.SubforumDao;

import java.util.ArrayList;
import java.util.List;

public final class SubforumUtils
{
    @Nullable
    public static Subforum findSubforum(Context context, int tapatalkForumId, String subforumId)
    {
        // Finds the path to subforumId and picks the entry whose id matches it, ignoring case.
        // Returns null for an empty id or when no path is found.
        Subforum subforum = null;
        if (!StringUtil.isEmpty(subforumId)) {
            ArrayList<Subforum> searchResult = loadSubforumChain(tapatalkForumId, subforumId);
            if (!StringUtil.isEmpty(searchResult)) {
                for (Subforum sf : searchResult) {
                    if (subforumId.equalsIgnoreCase(sf.getSubforumId())) {
                        subforum = sf;
                        break;
                    }
                }
            }
        }
        return subforum;
    }

    @Nullable
    public static ArrayList<Subforum> loadSubforumChain(int tapatalkForumId, String subforumId)
    {
        ArrayList<Subforum> topSubforums = getTopSubforums(tapatalkForumId, subforumId);
        // When no candidates come back, an empty list is returned and no search is run.
        if (StringUtil.isEmpty(topSubforums)) return new ArrayList<>();
        ArrayList<Subforum> chain = new ArrayList<>();
        // For target C under B under A, the chain is [C, B, A].
        collectPathToSubforum(topSubforums, subforumId, chain);
        return chain;
    }

    public static ArrayList<Subforum> buildSubforumChain(Subforum subforum)
    {
        // Returns a list that starts at the root and ends with subforum, or null when the input is
        // null or when a lookup inside resolveParents throws.
        ArrayList<Subforum> subforumChainFromRoot = null;
        if (subforum != null) {
            subforumChainFromRoot = new ArrayList<>();
            subforumChainFromRoot.add(subforum);
            boolean resolved = resolveParents(subforumChainFromRoot);
            if (!resolved) {
                subforumChainFromRoot = null;
            }
        }
        return subforumChainFromRoot;
    }

    public static void unsubscribeAll(int tapatalkForumId)
    {
        SubforumDao dao = DaoManager.getSubforumDao();
        try {
            List<Subforum> subforums = dao.getSubforumsOfForum(tapatalkForumId);
            for (Subforum subforum : subforums) {
                subforum.setSubscribe(false);
            }
            // Every subforum of the forum is marked unsubscribed and written back in one
            // transaction. Any failure is swallowed, so callers get no signal.
            dao.insertOrReplaceInTx(subforums);
        } catch (Exception ignored) {}
    }

    public static void saveSubforumCache(Context context, int tapatalkForumId, ArrayList<Subforum> subforums)
    {
        String subforumCacheCode = CacheStore.getSubforumCacheKey(context, tapatalkForumId);
        SubforumCache subforumCache = new SubforumCache(subforums);
        // writeTime is set to the current time in ms before the cache is written.
        subforumCache.writeTime = System.currentTimeMillis();
        CacheStore.writeCache(subforumCacheCode, subforumCache);
    }

    // Prepends the cached parents of the first subforum, walking up to the root
    private static boolean resolveParents(ArrayList<Subforum> subforumChainFromRoot)
    {
        boolean resolved = false;
        try {
            if (subforumChainFromRoot == null || subforumChainFromRoot.size() == 0) {
                resolved = false;
            } else {
                // Only the first element is examined: each parent found is inserted at index 0 and
                // the call recurses on it. For example, [C] becomes [B, C], then [A, B, C] once A
                // has no parent id.
                Subforum theChild = subforumChainFromRoot.get(0);
                String parentSubforumId = theChild.getParentForumId();
                if (StringUtil.isEmpty(parentSubforumId)) {
                    resolved = true;
                } else {
                    SubforumDao dao = DaoManager.getSubforumDao();
                    String tapatalkForumId = theChild.getTapatalkForumId();
                    Subforum theParent = dao.queryBuilder()
                            .where(SubforumDao.Properties.TapatalkForumId.eq(tapatalkForumId), SubforumDao.Properties.SubforumId.eq(parentSubforumId))
                            .unique();
                    // A parent id that is not stored ends the walk but still counts as resolved,
                    // so the chain may start below the real root.
                    if (theParent != null) {
                        subforumChainFromRoot.add(0, theParent);
                        resolved = resolveParents(subforumChainFromRoot);
                    } else {
                        resolved = true;
                    }
                }
            }
        } catch (Exception ignored) {}
        // Returns false only for an empty list or when a query throws.
        return resolved;
    }

    private static ArrayList<Subforum> getTopSubforums(int tapatalkForumId, String targetSubforumId)
    {
        SubforumDao dao = DaoManager.getSubforumDao();
        ArrayList<Subforum> subforums = null;
        Subforum targetSubforum = dao.querySubforum(String.valueOf(tapatalkForumId), targetSubforumId);
        if (targetSubforum != null) {
            // The candidates share the target's forum and category and have a level no deeper than
            // the target's. They are ordered from the top level down, so collectPathToSubforum
            // starts its search from the shallowest subforums.
            subforums = (ArrayList<Subforum>) dao.queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(String.valueOf(tapatalkForumId)), SubforumDao.Properties.CategoryForumId.eq(targetSubforum.getCategoryForumId()), SubforumDao.Properties.Level.le(targetSubforum.getLevel())).orderAsc(SubforumDao.Properties.Level).build().list();
        }
        return subforums;
    }

    // Fills trace with the path from the target subforum up to the given level, deepest first
    @Nullable
    private static boolean collectPathToSubforum(ArrayList<Subforum> subforums, String targetSubforumId, ArrayList<Subforum> trace)
    {
        boolean pathExists = false;
        if (!StringUtil.isEmpty(targetSubforumId) && trace != null) {
            if (!StringUtil.isEmpty(subforums)) {
                for (Subforum subforum : subforums) {
                    if (subforum != null) {
                        // Children are loaded for every subforum visited, including the match,
                        // before the id comparison.
                        ArrayList<Subforum> children = DaoManager.getSubforumDao().getChildSubforums(subforum.getTapatalkForumId(), subforum.getSubforumId());
                        if (targetSubforumId.equalsIgnoreCase(subforum.getSubforumId())) {
                            pathExists = true;
                            trace.add(subforum);
                            break;
                        } else if (collectPathToSubforum(children, targetSubforumId, trace)) {
                            pathExists = true;
                            trace.add(subforum);
                            break;
                        }
                    }
                }
            }
        }
        return pathExists;
    }

    public static Subforum getSubforum(int tapatalkForumId, String subforumId)
    {

        return DaoManager.getSubforumDao().getSubforum(tapatalkForumId, subforumId);
    }

    public static boolean isSubscribed(int tapatalkForumId, String subforumId)
    {
        Subforum subforum = DaoManager.getSubforumDao().getSubforum(tapatalkForumId, subforumId);
        // Returns false when the subforum is not stored.
        return subforum != null && subforum.isSubscribe();
    }
}
