package com.syledor.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ActionListAdapter extends BaseAdapter {
    /** The list a topic card is in. */
    public static final String WAY_USER_FEED = "user_feed";
    public static final String WAY_HOME_TAB = "home_tab";
    public static final String WAY_TOPIC_LIST = "topic_list";
    public static final int[] BLOG_ACTIONS = {TopicMoreMenu.SHARE};

    private final Activity activity;
    private final int maxRows;
    private final ForumStatus forumStatus;
    private final int[] actions;
    private final ArrayList<Integer> rows = new ArrayList<Integer>();

    public ActionListAdapter(Activity activity, int maxRows, Object forumStatus, int[] actions) {
        this.activity = activity;
        this.maxRows = maxRows;
        this.forumStatus = (ForumStatus) forumStatus;
        this.actions = actions;
    }

    public void prepare() {
        rows.clear();
        for (int action : actions) {
            boolean needsLogin = action != TopicMoreMenu.SHARE;
            if (rows.size() < maxRows && (forumStatus == null || !needsLogin || forumStatus.isLogin())) {
                rows.add(action);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /** The action code of the row. */
    @Override
    public Integer getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        int action = rows.get(position);
        view.setText(action == TopicMoreMenu.SUBSCRIBE ? R.string.subscribe_topic
                : action == TopicMoreMenu.UNSUBSCRIBE ? R.string.unsubscribe_topic
                : action == TopicMoreMenu.MARK_READ ? R.string.mark_topic_read : R.string.share);
        return view;
    }
}
