/*
 * Adapts the shared post list to a ListView. A single PostItemView builds every row and holds
 * references back to this adapter and to the ThreadData fragment. ThreadData appends to the
 * package-visible posts list and fills the follow-status map, then calls notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.view.PostItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The posts of a thread in their order, each bound by PostItemView with its floor (position + 1),
 * and the follow status of their authors by author id.
 */
public class ThreadAdapter extends BaseAdapter {
    /**
     * Appended to by ThreadData.onResponse as pages arrive and never reordered, so getItemId can
     * return the position.
     */
    final ArrayList<PostData> posts = new ArrayList<PostData>();
    /**
     * Keyed by each profile's uid from the follow check. ThreadData skips authors already present
     * here when it asks for statuses.
     */
    private final HashMap<String, ProfilesCheckFollowBean> followStatusMap = new HashMap<String, ProfilesCheckFollowBean>();
    private final PostItemView itemView;

    public ThreadAdapter(Activity activity, ForumStatus forumStatus, ThreadData threadData) {
        itemView = new PostItemView(activity, forumStatus);
        itemView.setAdapter(this);
        itemView.setThreadData(threadData);
    }

    public HashMap<String, ProfilesCheckFollowBean> getFollowStatusMap() {
        return followStatusMap;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public PostData getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The floor is position + 1: the post at position 0 is floor 1.
        return itemView.getView(convertView, parent, posts.get(position), position, position + 1);
    }
}
