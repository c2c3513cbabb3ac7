/*
 * Loads the forum's subforum tree each time the view is created and shows it as a flat list of
 * text rows, indented by depth. onCreateView sets up the adapter, shows the loading text and sends
 * get_forum with this fragment as the listener. onResponse rebuilds both the subforums list and
 * the adapter from the reply in the same order. Because the two stay aligned by index, onItemClick
 * can map a row position straight to its Subforum and pass it on with the forum status.
 */
package com.syledor.tapatalkpro.activity.forum.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forum.ForumNavigator;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * The forum home's Browse tab: the forum's subforum tree (get_forum), each row indented by its
 * depth. A tapped subforum opens its topics in SubforumTopicActivity.
 */
public class BrowseFragment extends BaseTabFragment implements EngineResponseListener, AdapterView.OnItemClickListener {
    final ArrayList<Subforum> subforums = new ArrayList<Subforum>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private ForumStatus forumStatus;

    public static BrowseFragment newInstance() {
        return new BrowseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        forumStatus = getForumStatus();
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        emptyView = showList(v, adapter, this);
        emptyView.setText(R.string.tabs_loading);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(Boolean.TRUE);
        new TapatalkEngine(this, forumStatus, getActivity()).call("get_forum", params);
        return v;
    }

    @Override
    public void onResponse(EngineResponse response) {
        // The reply can arrive after the fragment has left its activity, when getString and the
        // views can no longer be used, so such a reply is dropped.
        if (!isAdded()) {
            return;
        }
        // Both lists are cleared even when the call failed, so an error leaves no rows and only
        // the error text.
        subforums.clear();
        adapter.clear();
        if (response.isSuccess() && response.getResponse() instanceof Object[]) {
            // Fills subforums from the reply, starting from the forum's id; each Subforum carries
            // its depth in getLevel.
            ForumNavigator.addSubforums(subforums, forumStatus.getForumId(), (Object[]) response.getResponse(), "-1",
                    null, 0);
        }
        for (Subforum subforum : subforums) {
            // The indent is four spaces per level, made from a char array of level*4 zero chars
            // turned into spaces. For example, level 2 gives 8 spaces before the name, and level 0
            // gives none.
            adapter.add(new String(new char[subforum.getLevel() * 4]).replace('\0', ' ') + subforum.getName());
        }
        // Set on every reply: the no-subforums text on success, otherwise the engine's error
        // message.
        emptyView.setText(response.isSuccess() ? getString(R.string.tabs_no_subforums) : response.getErrorMessage());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SubforumTopicActivity.class);
        intent.putExtra("tag_javabean_subforum", subforums.get(position));
        intent.putExtra("tag_javabean_forumsatus", forumStatus);
        startActivity(intent);
    }
}
