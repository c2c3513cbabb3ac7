/*
 * Receives a user list loaded asynchronously, as by FollowingListCache.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface UserListCallback {

	void onUsersLoaded(List<UserBean> users);
}
