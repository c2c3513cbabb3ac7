/*
 * Applies one blog-list response to the adapter: page 1 replaces the items, and later pages
 * append. An ad slot is inserted every twenty blogs, and the first page is written to the cache.
 * Whatever happens in parsing, it then hides the loading footer, stops the refresh spinner,
 * redraws, and reopens the canLoad and isLoading gates.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tapatalkpro.bean.parser.BlogItemParser;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.ads.ForumAdCampaign;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tools.net.AjaxResponseListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BlogLoadCallback extends AjaxResponseListener {
    final BlogListAdapter adapter;
    BlogLoadCallback(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onResult(Object response) {
        try {
            if (response != null && (response instanceof JSONObject)) {
                JSONObject obj = (JSONObject) response;
                try {
                    // Page 1 starts from an empty list, so the loading view or cached rows
                    // disappear, and the category header comes first when categories exist.
                    if (adapter.page == 1) {
                        adapter.items.clear();
                        if (adapter.hasCategories) {
                            adapter.items.add(adapter.categoryHeader);
                        }
                    }
                    adapter.blogIds.clear();
                    JSONArray result = obj.getJSONObject("result").getJSONArray("blogs");
                    if (result != null && result.length() > 0) {
                        // More pages are assumed after any non-empty later page, but after page 1
                        // only when it was full: with perPage 20, 15 blogs give false and 20 give
                        // true.
                        adapter.hasMore = adapter.page != 1 || result.length() >= adapter.perPage;
                    } else {
                        adapter.hasMore = false;
                    }
                    int i;
                    // An empty first page swaps the header for the empty-list view.
                    if (adapter.page == 1){
                        if (result == null || result.length() == 0) {
                            adapter.items.remove(adapter.categoryHeader);
                            adapter.items.add(adapter.noTopicView);
                        } else {
                            adapter.items.remove(adapter.noTopicView);
                        }
                    }

                    if (result == null || result.length() <= 0){
                        i = 0;
                    } else{
                        i = result.length();
                    }
                    // Holds parsed blogs only, without ads or header, so the cached first page
                    // contains BlogListItem rows alone.
                    ArrayList<Object> cacheList = new ArrayList<Object>();
                    for (int j = 0; j < i; j++) {
                        // an ad slot before the second blog of every twenty
                        if (j % 20 == 1) {
                            // AdManager may return null, in which case that slot is skipped and
                            // only the blog is added.
                            ForumAdCampaign forumAdCampaign = AdManager.getAdCampaign(adapter.forumStatus);
                            if (forumAdCampaign != null){
                                adapter.items.add(forumAdCampaign);
                            }
                        }
                        BlogListItem item = BlogItemParser.parse(result.getJSONObject(j));
                        adapter.blogIds.add(item.getBlogId());
                        cacheList.add(item);
                        adapter.items.add(item);
                    }
                    // Only the first page is cached, keyed by blogListUrl, for loadCachedBlogs on
                    // the next start.
                    if (adapter.page == 1){
                        CacheManager.getInstance(adapter.activity).put(
                                adapter.blogListUrl, (Serializable) cacheList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response ends paging, and blogs parsed before the error stay in
                    // the list.
                    adapter.hasMore = false;
                    // The empty-list view appears only if nothing, not even the header, was added.
                    if (adapter.page == 1 && adapter.items.size() == 0){
                        adapter.items.add(adapter.noTopicView);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Failures above are swallowed so that these reset steps always run; if they were skipped,
        // canLoad and isLoading would stay set and no refresh, category change or next page could
        // start.
        try {
            adapter.setFooterVisible(false);
        } catch (Exception e) {
        }

        adapter.canLoad = true;
        if (adapter.refreshLayout != null)
            adapter.refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        adapter.isLoading = false;
    }
}
