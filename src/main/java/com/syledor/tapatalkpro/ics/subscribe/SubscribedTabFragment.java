package com.syledor.tapatalkpro.ics.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListAdapter;
import com.syledor.tapatalkpro.bean.TopicParameterList;

import java.util.ArrayList;

/**
 * The forum home's tab of the topics the member subscribed to (get_subscribed_topic).
 */
public class SubscribedTabFragment extends BaseTabFragment {

    public static SubscribedTabFragment newInstance() {
        return new SubscribedTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        TopicParameterList params = new TopicParameterList();
        params.setHomeCard(true);
        params.setHomeSubscribeTab(true);
        TopicListAdapter adapter = new TopicListAdapter(getActivity(), getForumStatus(), params,
                (ListView) v.findViewById(R.id.tabs_list), (TextView) v.findViewById(R.id.tabs_empty));
        ArrayList<Object> callParams = new ArrayList<Object>();
        callParams.add(0);
        callParams.add(19);
        adapter.load("get_subscribed_topic", callParams);
        return v;
    }
}
