/*
 * Runs forum searches and shows the results in a sectioned list. A typed keyword fires two engine
 * calls, search_topic and search_post, and both are answered in onResponse. An advanced search
 * arrives as a ParamBundle event and fires one search call. Each response becomes a section of
 * SearchResultAdapter, titled by whether it holds posts or topics; start clears the list and shows
 * the loading text before every new search. Tapping a result opens ThreadActivity, at the post
 * when the result carries a post id.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvancedSearchFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancedSearchCriteria;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Searches the forum (argument tag_javabean_forumstatus) for a keyword: matching topics
 * (search_topic) and posts (search_post) in two sections; an advanced search (the
 * refresh_forumsearch event of AdvancedSearchFragment) runs the forum's search. A result opens its
 * thread, a post result at that post.
 */
public class ForumSearchFragment extends BaseFragment implements EngineResponseListener,
        TextView.OnEditorActionListener, ExpandableListView.OnChildClickListener {
    /**
     * Results per search: topic and post searches ask for indexes 0 to 19, and the advanced search
     * sets perpage to 20.
     */
    static final int RESULTS = 20;
    private ForumStatus forumStatus;
    private EditText keywordView;
    private TextView messageView;
    private SearchResultAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_search_layout, container, false);
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        keywordView = (EditText) view.findViewById(R.id.search_keyword);
        keywordView.setOnEditorActionListener(this);
        messageView = (TextView) view.findViewById(R.id.search_message);
        SectionTitleListView listView = (SectionTitleListView) view.findViewById(R.id.search_results);
        listView.setHeaderView(inflater.inflate(R.layout.section_title_view, listView, false));
        adapter = new SearchResultAdapter(getActivity(), listView, forumStatus);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        // The advanced form gets the same arguments, including the forum; the host activity is
        // cast to ForumSearchActivity to show it.
        view.findViewById(R.id.search_advanced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedSearchFragment fragment = new AdvancedSearchFragment();
                fragment.setArguments(getArguments());
                ((ForumSearchActivity) getActivity()).showFragment(fragment);
            }
        });
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = keywordView.getText().toString().trim();
        // An empty keyword consumes the action without searching.
        if (keyword.length() == 0) {
            return true;
        }
        StringUtil.hideSoftKeyboard(getActivity(), keywordView);
        start();
        // Both calls use this fragment as listener, so onResponse runs once per method and each
        // answer fills its own section.
        for (String method : new String[]{"search_topic", "search_post"}) {
            new TapatalkEngine(this, forumStatus, getActivity()).call(method,
                    new ArrayList<Object>(Arrays.asList(keyword.getBytes(), 0, RESULTS - 1)));
        }
        return true;
    }

    private void start() {
        adapter.clear();
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.loading);
    }

    @Override
    public void onEventMainThread(ParamBundle event) {
        // Only events whose name ends in |refresh_forumsearch start a search; all others are
        // ignored.
        if (!event.getName().endsWith("|refresh_forumsearch")) {
            return;
        }
        AdvancedSearchCriteria c = (AdvancedSearchCriteria) event.getParams().get("advance_search_contrast");
        HashMap<String, Object> query = new HashMap<String, Object>();
        // An empty keyword or user name is sent as an empty byte array, not left out.
        query.put("keywords", StringUtil.isEmpty(c.keyword) ? new byte[0] : c.keyword.getBytes());
        query.put("searchuser", StringUtil.isEmpty(c.userName) ? new byte[0] : c.userName.getBytes());
        // The forum filter is added only when the criteria name a forum.
        if (c.forumId != null) {
            query.put("forumid", c.forumId);
        }
        query.put("showposts", c.showPosts ? 1 : 0);
        query.put("page", 1);
        query.put("perpage", RESULTS);
        // Copies the advanced keyword into the search box.
        keywordView.setText(c.keyword);
        start();
        new TapatalkEngine(this, forumStatus, getActivity()).call("search", new ArrayList<Object>(Arrays.asList(query)));
    }

    @Override
    public boolean isCancelled() {
        // Reports cancellation once the fragment has no activity.
        return getActivity() == null;
    }

    @Override
    public void onResponse(EngineResponse response) {
        HashMap map = response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null;
        ResponseMap m = new ResponseMap(map);
        // A failed call, a reply that is not a map, or a result field of false all count as
        // failure; the message then shows result_text, or the engine's error text when that is
        // absent.
        if (!response.isSuccess() || map == null || (m.hasKey("result") && !m.getBoolean("result"))) {
            messageView.setText(m.getString("result_text", String.valueOf(response.getErrorMessage())));
            return;
        }
        // A reply with a posts array is read as post results; otherwise the topics array is used,
        // or nothing when that is absent too.
        boolean posts = map.get("posts") instanceof Object[];
        ArrayList<Topic> results = new ArrayList<Topic>();
        for (Object item : (Object[]) (posts ? map.get("posts") : map.get("topics") instanceof Object[] ? map.get("topics") : new Object[0])) {
            Topic topic = Topic.parse((HashMap) item);
            if (posts) {
                // Post results keep their post_id, so onChildClick opens the thread at that post.
                topic.setPostId(new ResponseMap((HashMap) item).getString("post_id", null));
            }
            results.add(topic);
        }
        adapter.setSection(getString(posts ? R.string.search_posts : R.string.search_topics), results);
        // The no-results text is set after every response but is visible only while the list has
        // no sections.
        messageView.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        messageView.setText(R.string.search_no_results);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Topic topic = (Topic) adapter.getChild(groupPosition, childPosition);
        // getPost is true only for post results, the ones that carry a post id.
        startActivity(new Intent(getActivity(), ThreadActivity.class).putExtra("forumStatus", forumStatus)
                .putExtra("topic", topic).putExtra("post_id", topic.getPostId())
                .putExtra("getPost", topic.getPostId() != null));
        return true;
    }
}
