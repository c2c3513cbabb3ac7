/*
 * Builds the action dialog for one topic. The actions offered depend on the feed the topic is
 * shown in and on the topic's state, and an ActionListAdapter labels them. A tap hands the chosen
 * action to TopicMoreMenu together with the list's refresh callback.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.common.ActionListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.TopicMoreMenu;
import com.syledor.tools.NotifyDataSetChangedInterface;

/**
 * The menu of a topic card: subscribe or unsubscribe, mark read (for unread topics outside the user
 * feed) and share, each done by TopicMoreMenu; the card's list is redrawn after.
 */
public final class ForumListDialog {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public ForumListDialog(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** way: ActionListAdapter.WAY_*; a subforum card's topic list is a topic list like any other. */
    public AlertDialog create(final NotifyDataSetChangedInterface notify, final Topic topic, String way,
                              boolean isSubForumCard) {
        // Subscribe and unsubscribe share one slot, and the topic's current state decides which of
        // them appears.
        int subscribe = topic.isSubscribe() ? TopicMoreMenu.UNSUBSCRIBE : TopicMoreMenu.SUBSCRIBE;
        // In the user feed only share is offered. Elsewhere, mark read appears only when the topic
        // has new posts. For example, an unread, unsubscribed topic in any other feed gets
        // subscribe, mark read and share, in that order.
        int[] actions = ActionListAdapter.WAY_USER_FEED.equals(way) ? new int[]{TopicMoreMenu.SHARE}
                : topic.getNewPost() ? new int[]{subscribe, TopicMoreMenu.MARK_READ, TopicMoreMenu.SHARE}
                : new int[]{subscribe, TopicMoreMenu.SHARE};
        final ActionListAdapter adapter = new ActionListAdapter(activity, actions.length, forumStatus, actions);
        adapter.prepare();
        return new AlertDialog.Builder(activity).setTitle(topic.getTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap builds a fresh parameter list carrying notify, so TopicMoreMenu
                        // can redraw the card's list after the action.
                        TopicParameterList params = new TopicParameterList();
                        params.setNotifyDataSetChangedInterface(notify);
                        // adapter.getItem(which) maps the tapped row back to its action, relying
                        // on the adapter keeping the order of the actions array.
                        new TopicMoreMenu(activity, forumStatus, topic).onClick(adapter.getItem(which), params);
                    }
                }).create();
    }
}
