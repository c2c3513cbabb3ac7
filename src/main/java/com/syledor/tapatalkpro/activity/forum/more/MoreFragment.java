/*
 * Lists the More tab entries handed in by the caller, normally from TabManager.getMoreTabs, and
 * handles a tap according to the entry's code. The codes are kept in tabs in row order, so a row
 * position indexes tabs directly. Messages replace the sliding menu's content. Conversations and
 * search start their own activities, passing the forum status under the extra key each of those
 * screens reads.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.activity.forum.tab.TabManager;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.pm.InboxFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;

/**
 * The forum home's More tab: one row per entry of TabManager.getMoreTabs(). Messages show the inbox
 * in the forum home; conversations and search open their screens.
 */
public class MoreFragment extends BaseTabFragment implements AdapterView.OnItemClickListener {
    private ArrayList<Integer> tabs;

    public static MoreFragment newInstance(ArrayList<Integer> moreTabs) {
        MoreFragment f = new MoreFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the list is still available after the fragment is re-created.
        args.putIntegerArrayList("more_tabs", moreTabs);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        tabs = getArguments().getIntegerArrayList("more_tabs");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int tab : tabs) {
            // Any code other than messages or conversations is labelled as search, which matches
            // the final else branch in onItemClick.
            adapter.add(getString(tab == TabManager.MORE_MESSAGES ? R.string.tabs_more_messages
                    : tab == TabManager.MORE_CONVERSATIONS ? R.string.tabs_more_conversations : R.string.tabs_more_search));
        }
        showList(v, adapter, this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tab = tabs.get(position);
        // Messages need the host to be a SlidingMenuActivity; any other host fails the cast here.
        if (tab == TabManager.MORE_MESSAGES) {
            ((SlidingMenuActivity) getActivity()).switchContent(InboxFragment.newInstance(getForumStatus()));
        } else if (tab == TabManager.MORE_CONVERSATIONS) {
            // The two screens read the forum status under different keys: forumStatus for
            // conversations and tag_javabean_forumstatus for search.
            startActivity(new Intent(getActivity(), ConverSationActivity.class).putExtra("forumStatus", getForumStatus()));
        } else {
            startActivity(new Intent(getActivity(), ForumSearchActivity.class).putExtra("tag_javabean_forumstatus", getForumStatus()));
        }
    }
}
