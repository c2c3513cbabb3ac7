/*
 * Delivers the loaded user list to its callback on the Looper of the thread that created it, which
 * is the thread that called loadFollowingList; that thread needs a Looper.
 */
package com.syledor.tapatalkpro.util;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

final class CacheResultHandler extends Handler {

	final FollowingListCache owner;
	final UserListCallback callback;

	CacheResultHandler(FollowingListCache owner, UserListCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		List<UserBean> users = (List<UserBean>) msg.obj;
		this.callback.onUsersLoaded(users);
	}
}
