/*
 * A background task that reads a cached user list by forum and user id and hands it to a Handler
 * as a Message object.
 */
package com.syledor.tapatalkpro.util;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

final class CacheLoadRunnable implements Runnable {

	final FollowingListCache owner;
	final String forumId;
	final String userId;
	final Handler resultHandler;

	CacheLoadRunnable(FollowingListCache owner, String forumId, String userId, Handler resultHandler) {

		this.owner = owner;
		this.forumId = forumId;
		this.userId = userId;
		this.resultHandler = resultHandler;
	}

	public final void run() {

		try {
			// Uses the same key builder as saveFollowingList; if any step throws, no message is
			// sent and the callback never runs.
			String key = FollowingListCache.buildCacheKey(forumId, userId);
			List<UserBean> users = (List<UserBean>) owner.cache.get(key);
			Message msg = new Message();
			msg.obj = users;
			resultHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
