/*
 * Opens a ForumListDialog when a topic card's more-action icon is tapped, telling the dialog which
 * kind of list the card came from. The way constant is picked in priority order: user feed first,
 * then either home tab (unread or subscribe), and the topic list otherwise. A card flagged as both
 * a user-feed topic and a home tab therefore counts as user feed. The refresh callback, the topic
 * and the sub-forum flag are passed straight through.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.View;

import com.syledor.common.ActionListAdapter;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListDialog;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;

final class ForumListDialogClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final Activity activity;
    final ForumStatus forumStatus;
    final TopicParameterList params;

    final Topic topic;

    ForumListDialogClickListener(TopicCardBuilder owner, Activity activity, ForumStatus forumStatus, TopicParameterList params, Topic topic) {
        this.owner = owner;
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.params = params;
        this.topic = topic;
    }

    @Override
    public final void onClick(View v) {
        ForumListDialog forumListDialog = new ForumListDialog(activity, forumStatus);
        String way;
        if (params.isUserFeedTopic()) {
            way = ActionListAdapter.WAY_USER_FEED;
        } else if (params.isHomeUnreadTab() || params.isHomeSubscribeTab()) {
            way = ActionListAdapter.WAY_HOME_TAB;
        } else {
            way = ActionListAdapter.WAY_TOPIC_LIST;
        }
        // create returns the dialog, which is shown at once; a new dialog is built on every tap.
        forumListDialog.create(params.getNotifyDataSetChangedInterface(), topic, way, params.isSubForumCard()).show();
    }
}
