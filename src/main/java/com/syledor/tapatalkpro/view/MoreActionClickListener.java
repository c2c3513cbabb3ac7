/*
 * Runs the mark-read action for a topic card. It builds a TopicMoreMenu for the card's forum
 * status and topic and calls it with MARK_READ and the card parameters, as if that menu entry had
 * been picked. TopicCardBuilder.getView attaches this listener only to cards whose mark-read icon
 * is shown.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.TopicMoreMenu;

final class MoreActionClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;
    final ForumStatus forumStatus;

    final Topic topic;
    final TopicParameterList params;

    MoreActionClickListener(TopicCardBuilder owner, ForumStatus forumStatus, Topic topic, TopicParameterList params) {
        this.owner = owner;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        TopicMoreMenu menu = new TopicMoreMenu(owner.activity, forumStatus, topic);
        menu.onClick(TopicMoreMenu.MARK_READ, params);
    }
}
