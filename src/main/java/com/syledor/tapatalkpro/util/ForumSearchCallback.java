/*
 * Receives forum search results for FollowForumHelper.followForumById and toggles the match.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ForumSearchCallback implements ForumListCallback {

    final FollowForumHelper owner;

    ForumSearchCallback(FollowForumHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {

        // An empty result does nothing; with several results, only the first is toggled.
        if (forums.size() > 0) {

            TapatalkForum forum = forums.get(0);
            owner.toggleFollow(forum);
        }
    }
}
