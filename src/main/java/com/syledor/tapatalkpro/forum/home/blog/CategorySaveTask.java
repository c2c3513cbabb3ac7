/*
 * Builds the category list on a background thread from the server's JSON array, turning each entry
 * into a BlogListItem marked as a category. Counts are summed into the adapter's
 * totalCategoryCount, and the list is sorted by CategoryCountComparator. An all-categories entry
 * with id 0 and the total is then put at index 0, and the finished list is cached under
 * categoryUrl. It writes adapter fields directly from its own thread.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.cache.CacheManager;

import com.syledor.tapatalkadslgate.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

final class CategorySaveTask implements Runnable {
    final JSONArray categoryArray;
    final CategoryLoadCallback owner;
    CategorySaveTask(CategoryLoadCallback callback, JSONArray array) {
        owner = callback;
        categoryArray = array;
    }

    @Override
    public final void run() {
        try {
            BlogListAdapter adapter = owner.adapter;
            if(adapter.categories == null ){
            	adapter.categories = new ArrayList();
            }
            // Each entry needs cat_id, name, count and parent; a missing key or non-numeric count
            // aborts the run, leaving the entries added so far unsorted and nothing cached.
            for (int index = 0; index < categoryArray.length(); index++) {
                BlogListItem item = new BlogListItem();
                JSONObject categoryJson = categoryArray
                        .getJSONObject(index);
                item.setCategoryId(categoryJson.getString("cat_id"));
                item.setCategoryName(categoryJson.getString("name"));
                item.setCategoryCount(categoryJson.getString("count"));
                item.setCategoryParent(categoryJson.getString("parent"));
                item.setIsCatagory(true);
                adapter.totalCategoryCount = adapter.totalCategoryCount + Integer.parseInt(categoryJson.getString("count"));
                adapter.categories.add(item);
            }
            // For counts 3, 10 and 5 the total becomes 18 and the order 10, 5, 3, before the
            // all-categories entry with count 18 is inserted ahead of them.
            Collections.sort(adapter.categories,new CategoryCountComparator(adapter));
            BlogListItem item = new BlogListItem();
            item.setCategoryName(adapter.activity.getString(R.string.blogsallcategories));
            // Id "0" is the value loadBlogs treats as no category filter when this entry is
            // selected.
            item.setCategoryId("0");
            item.setCategoryCount(""
                    + adapter.totalCategoryCount);
            item.setIsCatagory(true);
            adapter.categories.add(0, item);
            if (adapter.categories.size() > 0) {
                CacheManager.getInstance(adapter.activity).put(
                        adapter.categoryUrl,
                        (Serializable) adapter.categories);
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }
}
