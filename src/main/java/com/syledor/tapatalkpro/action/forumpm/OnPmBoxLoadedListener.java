/*
 * Callback receiving one page of private messages, with the box's total and unread counts.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.ArrayList;

public interface OnPmBoxLoadedListener {
	void onLoaded(ArrayList<PrivateMessage> pms, int totalCount, int unreadCount);

}
