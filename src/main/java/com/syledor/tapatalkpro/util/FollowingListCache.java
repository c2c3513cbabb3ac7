/*
 * Stores and loads a user's following list per forum in CacheManager. Saving is synchronous, while
 * loading reads the cache on a new thread through CacheLoadRunnable and returns the list through
 * CacheResultHandler to a UserListCallback.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheManager;

import java.util.ArrayList;

public final class FollowingListCache {

	CacheManager cache;
	
	public FollowingListCache(Context context) {
		
		cache = CacheManager.getInstance(context);
	}

	/**
	 * The ids are kept apart by "|": forumId "1" with userId "23" gives
	 * "following_list_cache_key1|23", and forumId "12" with userId "3" "following_list_cache_key12|3".
	 */
	public static String buildCacheKey(String forumId, String userId) {
		
		return "following_list_cache_key" + forumId + "|" + userId;
	}
	
	public final void loadFollowingList(UserListCallback callback, String forumId, String userId) {
		
		// Returns at once, and the callback runs later on this thread's Looper.
		CacheResultHandler resultHandler = new CacheResultHandler(this, callback);
		new Thread(new CacheLoadRunnable(this, forumId, userId, resultHandler)).start();
	}
	
	public final void saveFollowingList(ArrayList<UserBean> userList, String forumId, String userId) {

		// Failures are printed and ignored.
		try {
			cache.put(buildCacheKey(forumId, userId), userList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
