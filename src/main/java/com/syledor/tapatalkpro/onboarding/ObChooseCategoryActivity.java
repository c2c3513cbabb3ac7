/*
 * The list starts empty and fills from one request to the interest directory with an empty
 * keyword. tags and the adapter grow in step, so a row's position indexes the same InterestTag. A
 * tap hands the tag to SearchListActivity.toggleInterest and checks the row by its return value.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The interest categories the feed is built from: the directory's interest tags, checked when
 * followed; a tap follows or unfollows one. Opened to rebuild the feed (default pref
 * from_rebuild_card, read once), leaving it refreshes the feed.
 */
public class ObChooseCategoryActivity extends BaseActivity {
    private final ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
    private boolean rebuild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rebuild = AppPrefs.getDefaultPrefs(this).getBoolean("from_rebuild_card", false);
        // The flag is removed as soon as it is read, so it applies to this opening only; a later
        // opening without it is the plain interests screen.
        AppPrefs.getDefaultPrefs(this).edit().remove("from_rebuild_card").apply();
        setTitle(rebuild ? R.string.rebuild_your_feed : R.string.interests);
        final ListView list = new ListView(this);
        // Multiple choice lets each row keep its own check.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                list.setItemChecked(position, SearchListActivity.toggleInterest(this, tags.get(position))));
        setContentView(list);
        new HttpRequester(this).get(SearchListActivity.INTEREST_URL + "?keyword=", new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // A non-JSON result, or one without data or tags, leaves the list empty.
                JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
                JSONArray array = data == null ? null : data.optJSONArray("tags");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject t = array.optJSONObject(i);
                    tags.add(new InterestTag(t.optString("tag"), t.optString("display"), t.optString("img")));
                    adapter.add(t.optString("display"));
                    // Row i is checked when the tag is followed already; this holds because each
                    // tag was just appended at index i of an empty list.
                    list.setItemChecked(i, InterestTagManager.findTag(ObChooseCategoryActivity.this, t.optString("tag")) != null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (rebuild) {
            // The feed is refreshed only when this screen was opened to rebuild it.
            AppEvents.postRefreshFeedlist();
        }
        super.onDestroy();
    }
}
