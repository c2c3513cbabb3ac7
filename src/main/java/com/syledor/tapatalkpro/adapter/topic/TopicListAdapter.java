/*
 * Shows one list of topic cards and opens a thread when a card is tapped. The constructor hooks
 * this adapter into the tab's list and shows a loading message. load then starts a forum call
 * whose answer arrives in onResponse. onResponse parses the "topics" array, replaces the list
 * through setTopics and, on failure, writes the error into the empty view. setTopics may also be
 * called directly, and getView hands every row to TopicCardBuilder with the shared params and
 * forum status.
 */
package com.syledor.tapatalkpro.adapter.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItemFactory;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TopicCardBuilder;
import com.syledor.tools.NotifyDataSetChangedInterface;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Topic cards (TopicCardBuilder) of one list, filled by a forum call whose answer holds "topics"
 * (or set directly). A tapped card opens its thread. The empty view tells loading, no topics, or
 * the forum's error.
 */
public class TopicListAdapter extends BaseAdapter implements EngineResponseListener, NotifyDataSetChangedInterface,
        AdapterView.OnItemClickListener {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private final TopicParameterList params;
    private final TopicCardBuilder builder;
    private final TextView emptyView;
    /**
     * The only backing list: getCount, getItem, getView and onItemClick all index into it, so it
     * changes only inside setTopics, which then calls notifyDataSetChanged.
     */
    private final ArrayList<Topic> topics = new ArrayList<Topic>();

    /** tabView: the tabs_list_layout view whose list shows the cards. */
    public TopicListAdapter(Activity activity, ForumStatus forumStatus, TopicParameterList params, View tabView) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.params = params;
        builder = new TopicCardBuilder(activity);
        // params is passed to the card builder for every row, so it gets the forum and this
        // adapter as its refresh callback before any row is drawn.
        params.setTapatalkForum(forumStatus.tapatalkForum);
        params.setNotifyDataSetChangedInterface(this);
        // The returned TextView is kept and rewritten as the list's state changes: loading here,
        // and later no topics or an error.
        emptyView = BaseTabFragment.showList(tabView, this, this);
        emptyView.setText(R.string.tabs_loading);
    }

    /**
     * Each call makes a new TapatalkEngine with this adapter as listener, so the answer comes back
     * to onResponse. Calls are not de-duplicated: after two loads, whichever answer arrives last
     * sets the list.
     */
    public void load(String method, ArrayList<Object> callParams) {
        new TapatalkEngine(this, forumStatus, activity).call(method, callParams);
    }

    @Override
    public void onResponse(EngineResponse response) {
        ArrayList<Topic> list = new ArrayList<Topic>();
        // A failed call keeps the engine's message. A call that succeeded can still carry a forum
        // error inside its answer, which is checked next.
        String error = response.isSuccess() ? null : response.getErrorMessage();
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            HashMap map = (HashMap) response.getResponse();
            ResponseMap m = new ResponseMap(map);
            // Only an explicit result of false counts as a forum error; an answer without that key
            // is treated as success. If result_text is absent, error becomes null and the plain
            // no-topics text stays.
            if (m.hasKey("result") && !m.getBoolean("result")) {
                error = m.getString("result_text", null);
            }
            // A missing or non-array "topics" entry gives an empty list. Topics are parsed even
            // when result is false. Each element is cast to HashMap, so an element of any other
            // type throws ClassCastException.
            Object[] items = map.get("topics") instanceof Object[] ? (Object[]) map.get("topics") : new Object[0];
            for (Object item : items) {
                list.add(Topic.parse((HashMap) item));
            }
        }
        // setTopics runs on every answer, failed ones included, so a failure clears the list. It
        // also sets the no-topics text, which is why the error is written after it.
        setTopics(list);
        if (error != null) {
            emptyView.setText(error);
        }
    }

    public void setTopics(List<Topic> list) {
        topics.clear();
        topics.addAll(list);
        // This replaces the loading text, so once any list arrives, even an empty one, the empty
        // view reads no topics.
        emptyView.setText(R.string.tabs_no_topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Topic getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same topic can get a different id after setTopics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed on so TopicCardBuilder can reuse a recycled row instead of
        // inflating a new one.
        return builder.getView(convertView, parent, topics.get(position), params, forumStatus);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TabItemFactory.openThread(activity, forumStatus, topics.get(position).getId());
    }
}
