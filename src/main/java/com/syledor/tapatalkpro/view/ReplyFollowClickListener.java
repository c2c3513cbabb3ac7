/*
 * Follows the author of a reply shown under a feed card. It marks the reply as followed and adds
 * the author id to the owning builder's followedUserIds, so rebinds show the followed icon. It
 * then sends the follow, using the card forum's user id and display name when a forum is present,
 * and finally tracks the event and refreshes the list.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;

final class ReplyFollowClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;
    final TopicReplyInfoBean reply;
    final TopicParameterList params;

    ReplyFollowClickListener(TopicCardBuilder owner, TopicReplyInfoBean reply, TopicParameterList params) {
        this.owner = owner;
        this.reply = reply;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {
        reply.setUserFollowed(true);
        String authorId = reply.getUserId();
        int authorAuid = reply.getAuId();
        String authorUserName = reply.getUserName();
        // bindFeedItem checks this list before the reply's own flag, so every reply row and card
        // by this author shows as followed after the refresh.
        owner.followedUserIds.add(authorId);

        // Without a forum on the card, the follow is sent with an empty name and id 0.
        String myName = "";
        int myId = 0;
        TapatalkForum forum = params.getTapatalkForum();
        if (forum != null) {
            myId = StringUtil.parseId(forum.getUserId());
            myName = forum.getDisplayNameOrUsername();
        }
        // Without a forum on the card, the forum id comes from the card data.
        FollowActions.follow(owner.activity, forum != null ? String.valueOf(forum.getId()) : params.getTapatalkForumId(), authorId, String.valueOf(authorAuid), authorUserName, myId, myName, false, null);

        TapatalkTracker.startSession();
        TapatalkTracker.trackEvent("New Follow", TrackerType.ALL);
        // The refresh rebuilds the reply rows, which read the updated flag and id list.
        params.getNotifyDataSetChangedInterface().notifyDataSetChanged();
    }
}
