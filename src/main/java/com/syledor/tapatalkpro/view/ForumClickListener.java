/*
 * Handles a tap on a card's forum-or-user header. On a search-tag card, or on a tag or trending
 * topic, it opens the forum. It opens the card's TapatalkForum directly if there is one, or
 * otherwise searches the topic's forum id and lets OpenFirstForumCallback open the first hit. On
 * other cards it opens the author's profile, but only when the card carries a forum. The author
 * name comes from TopicCardBuilder.resolveAuthorName, so the name shown in the header and the
 * profile that opens agree.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;

final class ForumClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final TopicParameterList params;
    final Topic topic;

    ForumClickListener(TopicCardBuilder owner, TopicParameterList params, Topic topic) {
        this.owner = owner;
        this.params = params;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        if (params.isSearchTagCard() || TopicCardBuilder.isTagOrTrending(topic)) {
            // Search-tag cards are not tracked; only tag and trending feed cards report this tap.
            if (!params.isSearchTagCard()) {
                TapatalkTracker.startSession();
                // Integer division groups positions in blocks of 20: positions 0 to 19 report 1,
                // and position 45 reports 45 / 20 + 1 = 3.
                TapatalkTracker.trackCardEvent("Forum", params.getCardPosition(), params.getCardPosition() / 20 + 1, "ForumLogoName", TrackerType.ALL);
            }
            TapatalkForum forum = params.getTapatalkForum();
            String forumId = topic.getTapatalkForumId();
            if (forum != null) {
                forum.openTapatalkForum(owner.activity);
            } else if (!StringUtil.isEmpty(forumId)) {
                ForumSearchTask task = new ForumSearchTask(owner.activity);
                task.search(forumId, new OpenFirstForumCallback(owner));
            }
        } else {
            String authorName = TopicCardBuilder.resolveAuthorName(topic, params);
            String authorId = topic.getAuthorId();
            String avataUrl = topic.getIconUrl();
            int auid = topic.getAuthorAuid();
            if (params.getTapatalkForum() != null) {
                TapatalkTracker.startSession();
                TapatalkTracker.trackCardEvent("Forum", params.getCardPosition(), params.getCardPosition() / 20 + 1, "UserAvatarName", TrackerType.ALL);
                // info is used only by the second openProfile call below.
                UserInfo info = new UserInfo();
                info.initUserInfo(authorName, authorId, avataUrl, auid);
                // A positive auid opens the profile by that id alone; otherwise the profile is
                // built from the author's name, id and avatar together with the card's forum and
                // its id.
                if (auid > 0) {
                    ProfileOpener.openProfile(owner.activity, String.valueOf(auid), "data_from_feed_card");
                } else {
                    ProfileOpener.openProfile(owner.activity, info, null, params.getTapatalkForum(), String.valueOf(params.getTapatalkForum().getId()), true);
                }
            }
        }
    }
}
