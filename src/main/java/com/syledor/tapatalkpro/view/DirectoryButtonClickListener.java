/*
 * Handles a tap on a card's more-action or recommend-tag button. It builds a new
 * DirectoryFollowHandler on the owning builder's activity and gives it the card's forum, the topic
 * and the list's refresh callback.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.directory.follow.DirectoryFollowHandler;

final class DirectoryButtonClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final TopicParameterList params;
    final Topic topic;

    DirectoryButtonClickListener(TopicCardBuilder owner, TopicParameterList params, Topic topic) {
        this.owner = owner;
        this.params = params;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        // A new handler is built on every tap, so no handler state carries over from one tap to
        // the next.
        DirectoryFollowHandler handler = new DirectoryFollowHandler(owner.activity);
        handler.handle(params.getTapatalkForum(), topic, params.getNotifyDataSetChangedInterface());
    }
}
