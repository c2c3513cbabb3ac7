/*
 * Holds search results as titled groups for the sectioned list and draws each result with
 * TopicCardBuilder. The activity, listView and groups fields belong to SectionListAdapter and are
 * filled in by the constructor. Groups change only through setSection and clear.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.moderator.section.SectionListAdapter;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkpro.view.TopicCardBuilder;

import java.util.ArrayList;

/**
 * The results of a forum search in sections (matching topics, matching posts) under pinned titles,
 * each result a topic card.
 */
final class SearchResultAdapter extends SectionListAdapter {
    private final ForumStatus forumStatus;
    private final TopicCardBuilder builder;
    /**
     * Shared by every card; it carries the forum and this adapter as the object to notify of data
     * changes.
     */
    private final TopicParameterList params = new TopicParameterList();

    SearchResultAdapter(Activity activity, SectionTitleListView listView, ForumStatus forumStatus) {
        this.activity = activity;
        this.listView = listView;
        this.forumStatus = forumStatus;
        this.groups = new ArrayList<GroupBean>();
        builder = new TopicCardBuilder(activity);
        params.setTapatalkForum(forumStatus.tapatalkForum);
        params.setNotifyDataSetChangedInterface(this);
    }

    /** Replaces the section of that title (added when new); an empty list removes it. */
    void setSection(String title, ArrayList<Topic> topics) {
        // Walks backwards so that a removal does not skip the next entry; every group with this
        // title is removed.
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).getTitle().equals(title)) {
                groups.remove(i);
            }
        }
        if (!topics.isEmpty()) {
            // New sections go at the end, so sections appear in the order their responses arrive.
            groups.add(new GroupBean(title, topics));
        }
        notifyDataSetChanged();
        // Expanded after the data change so every section shows its results open.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    void clear() {
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return builder.getView(convertView, parent, (Topic) getChild(groupPosition, childPosition), params, forumStatus);
    }
}
