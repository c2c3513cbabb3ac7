/*
 * Applies forum initiation data to the sliding menu activity. It shows the unread notification
 * count as a badge on the notification menu item, and stores the invite flag and the chat room
 * bean on the activity. When a room id is given, it saves the room's name, logo and type on a chat
 * thread. It then joins that room through ChatManager, logging in first if needed, and updates the
 * thread's user status.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.initiate.ForumInitiateCallback;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.BadgeDrawable;
import com.syledor.tapatalkpro.util.StringUtil;

final class ForumInitiateDataCallback implements ForumInitiateCallback {

	ForumInitiateDataCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onForumInitiated(ForumInitiateData forumInitiateData) {
		if (forumInitiateData.getUnreadNotificationCount() > 0) {
			activity.notificationCount = forumInitiateData.getUnreadNotificationCount();
			activity.setHasUnreadNotification(true);
			// Unread count drawn as a badge over the notification icon
			BadgeDrawable badgeDrawable = new BadgeDrawable(activity);
			LayerDrawable countLayer = new LayerDrawable(new Drawable[] { activity.getResources().getDrawable(R.drawable.menu_notification_select_dark), badgeDrawable });
			// Counts above 99 are capped in the label: 150 shows as 99+, while 7 shows as 7.
			badgeDrawable.setText(activity.notificationCount > 99 ? "99+" : String.valueOf(activity.notificationCount));
			// When the menu item is null, the count and unread flag are still stored but no icon
			// changes.
			if (activity.notificationMenuItem != null) {
				activity.notificationMenuItem.setIcon(countLayer);
			}
		}
		if (forumInitiateData != null)
			activity.forumStatus.setTtInvite(forumInitiateData.isTtInvite());
		activity.chatRoomListBean = forumInitiateData.getChatRoomListBean();
		if (!StringUtil.isEmpty(activity.chatRoomListBean.getRoomId())) {
			BThread bthread = DaoCore.a(BThread.class, (Object) activity.chatRoomListBean.getRoomId());
			if (bthread == null) {
				// No local thread yet: create one and keep it hidden
				bthread = DaoCore.a(BThread.class, activity.chatRoomListBean.getRoomId());
				bthread.setDeleted(true);
			}
			bthread.setName(activity.chatRoomListBean.getRoomName());
			bthread.setLogo(activity.chatRoomListBean.getRoomLogo());
			bthread.setType(activity.chatRoomListBean.getRoomType());
			DaoCore.c(bthread);
			ChatManager chatManager = ChatManager.getInstance();
			// Without a chat login, the join waits in ChatUserStatusListener until login succeeds;
			// with one, it happens now. Either way a banned user never joins.
			if (!chatManager.isLoggedIn()) {
				chatManager.login(false, new ChatUserStatusListener(forumInitiateData, chatManager));
			} else {
				if (!forumInitiateData.getChatUserStatus().equals(ChatUserStatus.BANNED)) {
					chatManager.joinChatRoom(forumInitiateData.getChatRoomListBean());
				}
			}
			AppEvents.updateThreadUserStatus(bthread, forumInitiateData.getChatUserStatus());
		}
	}

	final SlidingMenuActivity activity;
}
