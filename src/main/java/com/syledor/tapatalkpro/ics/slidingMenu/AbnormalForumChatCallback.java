/*
 * Opens a forum's chat room in place of the forum once forum initiation data arrives. It hides the
 * progress view, copies the invite flag into the shared forum status, saves the room as a chat
 * thread and starts the chat screen. The sliding menu activity is then closed, whether or not a
 * room was given.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.initiate.ForumInitiateCallback;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.StringUtil;

final class AbnormalForumChatCallback implements ForumInitiateCallback {

	AbnormalForumChatCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onForumInitiated(ForumInitiateData forumInitiateData) {
		activity.dismissProgress();
		if (forumInitiateData != null)
			activity.forumStatus.setTtInvite(forumInitiateData.isTtInvite());
		// Nothing happens while the activity is already finishing, so no chat screen is opened
		// from a closing activity.
		if (!activity.isFinishing()) {
			ChatRoomListBean bean = forumInitiateData.getChatRoomListBean();
			// With an empty room id no chat screen starts, but the activity still finishes below.
			if (!StringUtil.isEmpty(bean.getRoomId())) {
				BThread bthread = DaoCore.a(BThread.class, bean.getRoomId());
				bthread.setName(bean.getRoomName());
				bthread.setLogo(bean.getRoomLogo());
				bthread.setType(bean.getRoomType());
				DaoCore.c(bthread);
				AppEvents.updateThreadUserStatus(bthread, forumInitiateData.getChatUserStatus());
				Intent i = new Intent(activity, ChatRoomChatActivity.class);
				i.putExtra("bthread", bthread);
				i.putExtra("tapatalkforum", activity.forumStatus.tapatalkForum);
				i.putExtra("from_abnormal_forum", true);
				activity.startActivity(i);
			}
			activity.finish();
		}
	}

	final SlidingMenuActivity activity;
}
