/*
 * Handles the category list answer. A non-empty result array marks the adapter as having
 * categories and hands the array to CategorySaveTask on a new thread, and the first blog page is
 * requested in every case.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tapatalkpro.action.blog.CategoryResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

final class CategoryLoadCallback implements CategoryResponseListener {
    final BlogListAdapter adapter;
    CategoryLoadCallback(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onResponse(Object response) {
        try {
            JSONObject categoryResult = (JSONObject) response;
            if (categoryResult.has("result")) {
                JSONArray categoryArray = categoryResult.getJSONArray("result");
                if (categoryArray.length() > 0) {
                    // Set before loadBlogs so the first page's response adds the category header.
                    adapter.hasCategories = true;
                    new Thread(new CategorySaveTask(this, categoryArray)).start();
                }
            }
        } catch (Exception e) {
        }
        // Reached even when the cast or JSON access fails, since the catch is empty, so blogs load
        // whatever the category answer was.
        adapter.loadBlogs(0);
    }
}
