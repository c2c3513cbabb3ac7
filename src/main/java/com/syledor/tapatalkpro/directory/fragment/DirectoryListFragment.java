/*
 * Shows the names of followed forums in a plain ListView. onCreateView wires the list and its
 * empty view, onResume and the update_forum_list event reload the forums from ForumManager, and a
 * tap opens the forum at that position. refreshForums builds the forums field and the adapter's
 * names from the same list, so list positions map one to one onto the field.
 */
package com.syledor.tapatalkpro.directory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The launcher's list of the forums the user follows; a tap opens the forum.
 */
public class DirectoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView forumList;
    /**
     * Parallel to the adapter's names; onItemClick indexes it by the tapped position.
     */
    private final ArrayList<TapatalkForum> forums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_entry, container, false);
        forumList = (ListView) view.findViewById(R.id.account_forum_list);
        forumList.setEmptyView(view.findViewById(R.id.account_forum_empty));
        forumList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns, so follows changed on other screens show up.
        refreshForums();
    }

    @Override
    public void onEventMainThread(ParamBundle bundle) {
        // The null check skips an event that arrives before onCreateView has set up the list.
        if ("com.syledor.tapatalkadslgate.activity|update_forum_list".equals(bundle.getName()) && forumList != null) {
            refreshForums();
        }
    }

    void refreshForums() {
        forums.clear();
        forums.addAll(ForumManager.getFollowedForums(getActivity()));
        ArrayList<String> names = new ArrayList<>();
        for (TapatalkForum forum : forums) {
            names.add(forum.getName());
        }
        // A new adapter is set on each refresh instead of updating the old one.
        forumList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is valid because refreshForums built forums and the adapter from the same
        // list.
        forums.get(position).openTapatalkForum(getActivity());
    }
}
