package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the conversation list (get_conversations) with the totals the server reported; cached
 * per page range.
 */
public class ConversationListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int totalCount;
	public int unreadCount;
	public ArrayList<Conversation> conversations = new ArrayList<Conversation>();
}
