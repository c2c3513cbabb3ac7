/*
 * Callback receiving the users matched by a search and the server's result text.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface OnUserSearchListener {
	void onUsersLoaded(List<UserBean> users, String sourceText);
}
