/*
 * Builds a directory search request from a keyword and page, fetches it with HttpRequester and
 * turns the answer's "forums" array into TapatalkForum beans for a ForumListCallback. The callback
 * is called once per answer, and gets an empty list when the request fails or the answer is not a
 * success. parseForums is static and needs only the JSON array, so any array of the same forum
 * objects can be read with it.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the forum directory by keyword or forum id (GET /v1/search/forum?keyword=&page=), ten
 * forums a page; the answer's data holds "forums" and "total".
 */
public class ForumSearchTask {
    public static final String SEARCH_URL = "https://search.app.example/v1/search/forum";
    /**
     * Sent as per_page on every request, whatever page is asked for.
     */
    public static final int PER_PAGE = 10;

    private final Activity activity;

    public ForumSearchTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts at the first page.
     */
    public void search(String keyword, ForumListCallback callback) {
        search(keyword, 1, callback);
    }

    public void search(String keyword, int page, final ForumListCallback callback) {
        // Only the keyword goes through StringUtil.encode; page and PER_PAGE are appended as plain
        // numbers, e.g. page 2 ends the URL with "&page=2&per_page=10".
        String url = SEARCH_URL + "?keyword=" + StringUtil.encode(keyword) + "&page=" + page + "&per_page=" + PER_PAGE;
        new HttpRequester(activity).get(url, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                // A missing, unreadable or unsuccessful answer gives null data, which leads to an
                // empty list further on rather than to no callback.
                JSONObject data = response == null || !response.isSuccess() ? null : response.getData();
                callback.onForumsLoaded(parseForums(data == null ? null : data.optJSONArray("forums")));
            }
        });
    }

    /** The forums of a directory answer; null gives an empty list. */
    public static ArrayList<TapatalkForum> parseForums(JSONArray array) {
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        // The null test in the loop condition lets a null array produce an empty list without a
        // separate branch.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            TapatalkForum forum = new TapatalkForum();
            forum.setId(json.optInt("id"));
            forum.setName(json.optString("name"));
            forum.setUrl(json.optString("url"));
            forum.setDescription(json.optString("description"));
            forum.setIconUrl(json.optString("logo"));
            // site_type falls back to 1 when absent; the other optInt fields fall back to 0,
            // optString to "" and optBoolean to false.
            forum.setSiteType(json.optInt("site_type", 1));
            forum.setCms_url(json.optString("cms_url"));
            forum.setTotalThreads(json.optInt("total_threads"));
            forum.setTapatalkUserCount(json.optInt("user_count"));
            forum.setDeleted(json.optBoolean("is_deleted"));
            forum.setUnpublished(json.optBoolean("is_unpublished"));
            forum.setHasGroupChat(json.optBoolean("has_chat"));
            forums.add(forum);
        }
        return forums;
    }
}
