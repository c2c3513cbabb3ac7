package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumTopicActivity;
import com.syledor.tapatalkpro.adapter.topic.TopicListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * A page of the forum home pager (TabItemFactory): its title and the menu id it was made for. The
 * page reads the forum from its host, the forum home or a subforum's topic screen.
 */
public class BaseTabFragment extends BaseFragment {
    private String tabTitle;
    private int menuId;

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * Shows the adapter in the list of a tabs_list_layout view, with the layout's empty view and taps
     * going to the listener; returns the empty view.
     */
    public static TextView showList(View tabView, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView listView = (ListView) tabView.findViewById(R.id.tabs_list);
        TextView emptyView = (TextView) tabView.findViewById(R.id.tabs_empty);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        return emptyView;
    }

    /**
     * A tabs_list_layout page of topic cards, filled by the forum method with the first page (0 to 19)
     * asked for after the leading callParams.
     */
    protected View loadTopicList(LayoutInflater inflater, ViewGroup container, TopicParameterList params, String method,
                                 ArrayList<Object> callParams) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        callParams.add(0);
        callParams.add(19);
        new TopicListAdapter(getActivity(), getForumStatus(), params, v).load(method, callParams);
        return v;
    }

    public ForumStatus getForumStatus() {
        Activity activity = getActivity();
        if (activity instanceof SlidingMenuActivity) {
            return ((SlidingMenuActivity) activity).forumStatus;
        }
        return activity instanceof SubforumTopicActivity ? ((SubforumTopicActivity) activity).forumStatus : null;
    }
}
