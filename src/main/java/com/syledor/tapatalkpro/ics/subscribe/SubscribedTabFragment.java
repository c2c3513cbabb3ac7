/*
 * The tab is one topic list of the forum home, loaded through BaseTabFragment.loadTopicList.
 */
package com.syledor.tapatalkpro.ics.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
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
        TopicParameterList params = new TopicParameterList();
        // The flags mark the request as a home card in the subscribed tab.
        params.setHomeCard(true);
        params.setHomeSubscribeTab(true);
        // get_subscribed_topic takes no call arguments, so the argument list is empty.
        return loadTopicList(inflater, container, params, "get_subscribed_topic", new ArrayList<Object>());
    }
}
