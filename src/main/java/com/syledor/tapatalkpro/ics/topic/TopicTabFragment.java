/*
 * Each instance keeps its TopicListType in its arguments, so the type survives recreation.
 * onCreateView turns the type into a request (its method and arguments) for
 * BaseTabFragment.loadTopicList, and the mark-all-read event empties the unread tab in place.
 */
package com.syledor.tapatalkpro.ics.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListAdapter;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A topic tab of the forum home: the unread, participated or latest topics of the forum as cards.
 */
public class TopicTabFragment extends BaseTabFragment {
    public static TopicTabFragment newInstance(TopicListType type, int menuId) {
        TopicTabFragment f = new TopicTabFragment();
        Bundle args = new Bundle();
        // The type goes into the arguments, which the fragment manager restores after recreation.
        args.putSerializable("type", type);
        f.setArguments(args);
        f.setMenuId(menuId);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TopicListType type = (TopicListType) getArguments().getSerializable("type");
        TopicParameterList params = new TopicParameterList();
        params.setHomeCard(true);
        // Only the unread tab sets this flag; the other types leave it unset.
        params.setHomeUnreadTab(type == TopicListType.UNREAD);
        ArrayList<Object> callParams = new ArrayList<Object>();
        if (type == TopicListType.PARTICIPATED) {
            // The participated call takes the member's name as UTF-8 bytes; with no current user
            // it gets empty bytes, and the other types send no arguments.
            String user = getForumStatus().getCurrentUserName();
            callParams.add((user == null ? "" : user).getBytes(Charset.forName("UTF-8")));
        }
        return loadTopicList(inflater, container, params, type.method, callParams);
    }

    /** Mark all read (the forum home's menu) leaves the unread tab empty. */
    @Override
    public void onEventMainThread(ParamBundle bundle) {
        // The view check skips events that arrive before the view exists or after it is gone; only
        // the unread tab reacts, because marking all read empties only that list.
        if ("com.syledor.tapatalkadslgate.activity|home_markallread".equals(bundle.getName()) && getView() != null
                && getArguments().getSerializable("type") == TopicListType.UNREAD) {
            // The adapter is given an empty topic list, so the tab shows nothing until its next
            // load.
            ListView list = (ListView) getView().findViewById(R.id.tabs_list);
            ((TopicListAdapter) list.getAdapter()).setTopics(new ArrayList<Topic>());
        }
    }
}
