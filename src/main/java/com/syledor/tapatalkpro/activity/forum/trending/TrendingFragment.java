/*
 * Fetches the forum's trending topics over HTTP when the view is created and hands them to a
 * TopicListAdapter bound to the inflated view. parseTopics turns the JSON reply into Topic
 * objects. It copies each topic object into a map so Topic.parse can read it the same way as a
 * forum API struct.
 */
package com.syledor.tapatalkpro.activity.forum.trending;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListAdapter;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.LinkPaths;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The forum home's Trending tab: the forum's trending discussions from the web services
 * (get_trendingtopic for the forum id), as topic cards.
 */
public class TrendingFragment extends BaseTabFragment {
    static final String TRENDING_URL = "https://apis.app.example/v1/";

    public static TrendingFragment newInstance(int forumId) {
        TrendingFragment f = new TrendingFragment();
        Bundle args = new Bundle();
        // The forum id travels in the arguments and becomes the fid query parameter, so forum 42
        // gives ?fid=42 after the trending path.
        args.putInt("forum_id", forumId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        TopicParameterList params = new TopicParameterList();
        params.setHomeCard(true);
        final TopicListAdapter adapter = new TopicListAdapter(getActivity(), getForumStatus(), params, v);
        String url = TRENDING_URL + LinkPaths.getTrendingTopicPath + "?fid=" + getArguments().getInt("forum_id");
        new HttpRequester(getActivity()).get(url, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // Called with whatever the request returned; a failed or malformed reply parses to
                // an empty list, and the adapter receives that.
                adapter.setTopics(parseTopics(result));
            }
        });
        return v;
    }

    /** The topics of {"status":true,"data":{"topics":[...]}}, each read as a forum topic struct. */
    static ArrayList<Topic> parseTopics(Object result) {
        ArrayList<Topic> topics = new ArrayList<Topic>();
        // Each missing level (a result that is not a JSONObject, no data or no topics) gives an
        // empty list instead of an error.
        JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
        JSONArray list = data == null ? null : data.optJSONArray("topics");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are copied as org.json holds them, so nested arrays stay JSONArray and
                // JSON null stays JSONObject.NULL.
                map.put(key, o.opt(key));
            }
            topics.add(Topic.parse(map));
        }
        return topics;
    }
}
