/*
 * Builds a share request through FeedSettingsApi and sends it with ActionSender. shareTopic fills
 * in the topic's ids and title and the forum user, with fixed defaults for the rest.
 */
package com.syledor.tapatalkpro.action.share;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;

public final class ShareHelper {

	private Context context;

	public ShareHelper(Context context) {
		this.context = context;
	}
	
	public final void shareTopic(ForumStatus forumStatus, Topic topic, String description) {
		// A null forum status or topic sends nothing.
		if (forumStatus == null || topic == null)
			return;
		String userName = forumStatus.tapatalkForum.getUserNameOrDisplayName();
		// shareContent passes authorName on unchanged, so the name is encoded here first.
		userName = StringUtil.encode(userName);
		// Every topic share sends markUnread false, a reply count of 0, and empty strings for the
		// times, view count and action.
		shareContent(false, forumStatus.getForumId(), topic.getId(), 
				topic.getPostId(), forumStatus.tapatalkForum.getUserId(), userName, 
				topic.getTitle(), 0, "", "", "", "", description);
	}
	
	public final void shareContent(boolean markUnread, String forumId, String topicId, String postId, String authorId,
			String authorName, String subject, int replyCount,
			String postTime, String viewCount, String lastReplyTime, String action, String description) {
		String content = FeedSettingsApi.buildShareRequest(context, markUnread, forumId, topicId, postId, authorId, authorName, subject, replyCount, postTime, viewCount, lastReplyTime, action, description);
		ActionSender.send(context, content);
	}
}
