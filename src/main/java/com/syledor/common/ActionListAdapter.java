/*
 * Turns a list of TopicMoreMenu action codes into dialog rows. prepare() filters the codes given
 * to the constructor into the inherited items list and refreshes the view, and setRowText then
 * gives each kept code its label. The list stays empty until prepare() runs, so callers build the
 * adapter and call prepare() before showing it.
 */
package com.syledor.common;

import android.app.Activity;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.TopicMoreMenu;

import java.util.ArrayList;

/**
 * The rows of an action dialog (topic card menu, blog "more"): the actions (TopicMoreMenu codes)
 * that prepare() keeps: at most maxRows, and subscribe, unsubscribe and mark read only for a
 * logged-in forum status (a null status keeps every action).
 */
public class ActionListAdapter extends TextRowAdapter<Integer> {
    /** The list a topic card is in. */
    public static final String WAY_USER_FEED = "user_feed";
    public static final String WAY_HOME_TAB = "home_tab";
    public static final String WAY_TOPIC_LIST = "topic_list";
    /**
     * Blog rows offer only sharing, which needs no login, so prepare() keeps it for any forum
     * status.
     */
    public static final int[] BLOG_ACTIONS = {TopicMoreMenu.SHARE};

    private final int maxRows;
    private final ForumStatus forumStatus;
    private final int[] actions;

    public ActionListAdapter(Activity activity, int maxRows, ForumStatus forumStatus, int[] actions) {
        super(activity, new ArrayList<Integer>());
        this.maxRows = maxRows;
        this.forumStatus = forumStatus;
        this.actions = actions;
    }

    public void prepare() {
        // Cleared first so that a second prepare(), say after a login, rebuilds the rows instead
        // of appending to them.
        items.clear();
        for (int action : actions) {
            boolean needsLogin = action != TopicMoreMenu.SHARE;
            // The maxRows cap counts kept rows, not codes seen. With codes {SUBSCRIBE, MARK_READ,
            // SHARE} and maxRows 2, a logged-out status keeps only SHARE, while a logged-in one
            // keeps SUBSCRIBE and MARK_READ and drops SHARE.
            if (items.size() < maxRows && (forumStatus == null || !needsLogin || forumStatus.isLogin())) {
                items.add(action);
            }
        }
        notifyDataSetChanged();
    }

    /** The row of an action code (getItem gives the code). */
    @Override
    protected void setRowText(TextView row, Integer action) {
        // Any code other than SUBSCRIBE, UNSUBSCRIBE and MARK_READ falls through to the share
        // label.
        row.setText(action == TopicMoreMenu.SUBSCRIBE ? R.string.subscribe_topic
                : action == TopicMoreMenu.UNSUBSCRIBE ? R.string.unsubscribe_topic
                : action == TopicMoreMenu.MARK_READ ? R.string.mark_topic_read : R.string.share);
    }
}
