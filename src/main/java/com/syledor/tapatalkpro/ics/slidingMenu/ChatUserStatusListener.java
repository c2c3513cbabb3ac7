/*
 * Joins the forum's chat room once a chat login started elsewhere succeeds, unless the initiate
 * data marks the user as banned; a failed login is ignored.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomCallback;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

final class ChatUserStatusListener implements ChatRoomCallback {
	final ForumInitiateData forumData;
	final ChatManager chatManager;

	ChatUserStatusListener(ForumInitiateData forumData, ChatManager chatManager) {
		this.forumData = forumData;
		this.chatManager = chatManager;
	}

	@Override
	public final void onChatLoginSuccess() {
		// The same ban check as the immediate join path applies here, because the join waits until
		// login completes.
		if (!forumData.getChatUserStatus().equals(ChatUserStatus.BANNED)) {
			chatManager.joinChatRoom(forumData.getChatRoomListBean());
		}
	}

	@Override
	public final void onChatLoginFailure() {
	}
}
