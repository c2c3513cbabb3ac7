/*
 * Builds a query from a tag, a page number, two inclusion flags and a mode, and sends it with
 * HttpRequester. The JSON answer is turned into lists for a TagSearchCallback. A missing or failed
 * response is replaced by an empty object, so the callback still runs, with empty lists, default
 * paging and an empty search id. Each item goes through parseItem, which looks up its forum name
 * in the answer's forums array and returns either a BlogListItem or a Topic.
 */
package com.syledor.tapatalkpro.ics.search;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogItemParser;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the discussions of an interest tag (or keyword) in the directory, a page at a time:
 * GET /v1/search/tag?tag=&page=&forums=&items=&mode=. The answer's data holds the forums of the
 * page's discussions ("forums"), the forums of the tag ("recommend_forums", asked with forums=1),
 * the discussions ("items": topics, blogs and a "recommend_forums" card), paging and a search id.
 */
public class TagSearchRequest {
    /**
     * Base of every request; search appends the query string to it.
     */
    public static final String SEARCH_URL = "https://search.app.example/v1/search/tag";
    /**
     * Mode value for callers without a specific one; search passes whatever mode it gets through
     * as a number.
     */
    public static final int DEFAULT_MODE = 0;

    private final Activity activity;

    public TagSearchRequest(Activity activity) {
        this.activity = activity;
    }

    /** withForums: also the tag's own forums; withItems: the page's discussions. */
    public void search(String tag, int page, boolean withForums, boolean withItems, int mode, final TagSearchCallback callback) {
        // Only the tag is URL-encoded; the flags become 1 or 0. Example: tag "cats", page 2,
        // withForums true, withItems false and mode 0 give
        // ?tag=cats&page=2&forums=1&items=0&mode=0.
        String url = SEARCH_URL + "?tag=" + StringUtil.encode(tag) + "&page=" + page + "&forums=" + (withForums ? 1 : 0)
                + "&items=" + (withItems ? 1 : 0) + "&mode=" + mode;
        new HttpRequester(activity).get(url, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                // A null or failed response becomes an empty JSONObject, so every opt lookup below
                // returns its default.
                JSONObject data = response == null || !response.isSuccess() ? new JSONObject() : response.getData();
                ArrayList<Object> items = new ArrayList<>();
                JSONArray array = data.optJSONArray("items");
                // A missing items array yields no items. Each entry is parsed against the same
                // forums array.
                for (int i = 0; array != null && i < array.length(); i++) {
                    items.add(parseItem(array.optJSONObject(i), data.optJSONArray("forums")));
                }
                // Defaults when absent: page 1, per_page 0, total 0, and an empty search_id.
                callback.onSearchResult(ForumSearchTask.parseForums(data.optJSONArray("forums")),
                        ForumSearchTask.parseForums(data.optJSONArray("recommend_forums")), items,
                        new SearchPageInfo(data.optInt("page", 1), data.optInt("per_page"), data.optInt("total")),
                        data.optString("search_id"));
            }
        });
    }

    static Object parseItem(JSONObject json, JSONArray forums) {
        String fid = json.optString("fid");
        String forumName = "";
        for (TapatalkForum forum : ForumSearchTask.parseForums(forums)) {
            // Keeps the name of the last forum whose id, as text, equals the item's fid. With no
            // match the name stays empty.
            forumName = fid.equals(String.valueOf(forum.getId())) ? forum.getName() : forumName;
        }
        // Only type "blog" gives a BlogListItem; any other type, including "recommend_forums",
        // gives a Topic.
        if ("blog".equals(json.optString("type"))) {
            BlogListItem blog = BlogItemParser.parse(json);
            // These setters overwrite whatever BlogItemParser.parse read for the same fields.
            blog.setBlogId(json.optString("id"));
            blog.setPreview(json.optString("content"));
            blog.setUserName(json.optString("author"));
            blog.setTapatalkForumId(fid);
            blog.setForumName(forumName);
            blog.setTag(json.optString("tag"));
            blog.setFeedType("tag");
            return blog;
        }
        Topic topic = new Topic();
        // A recommend_forums card keeps that feed type; every other topic is marked as a tag
        // result.
        topic.setFeedType("recommend_forums".equals(json.optString("type")) ? "recommend_forums" : "tag");
        topic.setId(json.optString("id"));
        topic.setTitle(json.optString("title"));
        topic.setShortContent(json.optString("content"));
        topic.setAuthorName(json.optString("author"));
        topic.setAuthorId(json.optString("author_id"));
        topic.setTapatalkForumId(fid);
        topic.setTapatalkForumName(forumName);
        topic.setTagDisplay(json.optString("tag"));
        topic.setTimeStamp(json.optLong("timestamp"));
        // Every topic built from a directory result is marked approved.
        topic.setApproved(true);
        return topic;
    }
}
