/*
 * Handles a tap on a feed card's follow icon in one of two ways, chosen by the topic's feed type.
 * For tag or trending cards it follows the card's forum by id, hides the follow point and icon at
 * once, and refreshes the list. For any other card it marks the topic as followed and records the
 * author id in the owning builder's followedUserIds, so later binds show the followed icon. It
 * then sends the follow, carrying the forum's user id and display name when the card has a forum.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;

final class FollowClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final Topic topic;
    final TopicCardHolder cardHolder;
    final TopicParameterList params;

    FollowClickListener(TopicCardBuilder owner, Topic topic, TopicCardHolder cardHolder, TopicParameterList params) {
        this.owner = owner;
        this.topic = topic;
        this.cardHolder = cardHolder;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {
        if (TopicCardBuilder.isTagOrTrending(topic)) {
            TapatalkTracker.startSession();
            TapatalkTracker.trackAction("FollowForum", TrackerType.ALL);
            // Both views are hidden before the follow request is made, without waiting for its
            // result.
            cardHolder.feedFollowPoint.setVisibility(View.GONE);
            cardHolder.feedFollowIcon.setVisibility(View.GONE);
            FollowForumHelper helper = new FollowForumHelper(owner.activity, false);
            helper.setTrackingSource("Feed");
            helper.followForumById(params.getTapatalkForum(), topic.getTapatalkForumId());
            params.getNotifyDataSetChangedInterface().notifyDataSetChanged();
        } else {
            topic.setUserFollowed(true);
            String authorId = topic.getAuthorId();
            int authorAuid = topic.getAuthorAuid();
            String authorUserName = topic.getAuthorName();
            // Once the id is in this shared list, bindFeedItem shows the followed icon for this
            // author on every card, even on topics whose own followed flag is still false.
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
            FollowActions.follow(owner.activity, forum != null ? String.valueOf(forum.getId()) : topic.getTapatalkForumId(), authorId, String.valueOf(authorAuid), authorUserName, myId, myName, false,
                    null);

            TapatalkTracker.startSession();
            TapatalkTracker.trackEvent("New Follow", TrackerType.ALL);
            // The refresh rebinds the visible cards, so they pick up the updated followed flag and
            // id list.
            params.getNotifyDataSetChangedInterface().notifyDataSetChanged();
            owner.followedUserIds.add(topic.getAuthorId());
        }
    }
}
