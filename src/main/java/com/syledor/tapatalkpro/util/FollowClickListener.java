/*
 * A click listener that toggles the follow state of the forum held by a FollowForumHelper.
 */
package com.syledor.tapatalkpro.util;

import android.view.View;

import com.syledor.tapatalkpro.data.ForumManager;

final class FollowClickListener implements View.OnClickListener {

    final FollowForumHelper owner;

    FollowClickListener(FollowForumHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        // The state is read on each click, so repeated clicks alternate between following and
        // unfollowing.
        owner.followed = ForumManager.isUnfollowed(
                owner.activity, owner.forum.getId().intValue());

        owner.trackFollowClick();

        if (owner.followed) {
            owner.followForum();
        } else {
            owner.unfollowForum();
        }
    }
}
