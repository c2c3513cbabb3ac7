/*
 * Receives the results of a forum search by id and opens the first forum in the owning builder's
 * activity; any further results are ignored.
 */
package com.syledor.tapatalkpro.view;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class OpenFirstForumCallback implements ForumListCallback {
    final TopicCardBuilder owner;

    OpenFirstForumCallback(TopicCardBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forumList) {
        // An empty result list opens nothing, and the tap that started the search has no visible
        // effect.
        if (forumList.size() > 0) {
            forumList.get(0).openTapatalkForum(owner.activity);
        }
    }
}
