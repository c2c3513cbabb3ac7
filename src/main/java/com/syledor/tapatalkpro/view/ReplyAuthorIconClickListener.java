/*
 * Opens the profile of a reply's author when the avatar in a feed card's reply row is tapped.
 * Nothing happens unless the card carries a TapatalkForum. When it does, the tap is tracked and
 * the profile is opened by the author's auid if it is positive. Otherwise it is opened from the
 * reply's name, id and avatar within the card's forum.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;

final class ReplyAuthorIconClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final TopicReplyInfoBean reply;
    final TopicParameterList params;

    ReplyAuthorIconClickListener(TopicCardBuilder owner, TopicReplyInfoBean reply, TopicParameterList params) {
        this.owner = owner;
        this.reply = reply;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        String name = reply.getUserName();
        String id = reply.getUserId();
        String avatar = reply.getUserIconUrl();
        int auid = reply.getAuId();
        if (params.getTapatalkForum() != null) {
            TapatalkTracker.startSession();
            // Position 45 reports 45 / 20 + 1 = 3 as the third argument, and positions 0 to 19
            // report 1.
            TapatalkTracker.trackCardEvent("Forum", params.getCardPosition(), params.getCardPosition() / 20 + 1, "UserAvatarName", TrackerType.ALL);
            UserInfo info = new UserInfo();
            info.initUserInfo(name, id, avatar, auid);
            // With an auid of 0 or less, the forum-based call below is used, and the UserInfo
            // built above is passed to it.
            if (auid > 0) {
                ProfileOpener.openProfile(owner.activity, String.valueOf(auid), "data_from_feed_card");
            } else {
                ProfileOpener.openProfile(owner.activity, info, null, params.getTapatalkForum(), String.valueOf(params.getTapatalkForum().getId()), true);
            }
        }
    }
}
