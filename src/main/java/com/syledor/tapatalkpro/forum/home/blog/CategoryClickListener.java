/*
 * Opens BlogCategoryActivity when the category header is tapped, passing the category URL, current
 * category, forum status and selected position as extras under the keys shown.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;

final class CategoryClickListener implements android.view.View.OnClickListener {
    final BlogListAdapter adapter;
    CategoryClickListener(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity,  BlogCategoryActivity.class);
        intent.putExtra("category_url", adapter.categoryUrl);
        // currentCategory is null until a category has been chosen.
        intent.putExtra("current_category", adapter.currentCategory);
        intent.putExtra("forumstatus", adapter.forumStatus);
        intent.putExtra("select_position", adapter.selectedPosition);
        adapter.activity.startActivity(intent);
    }
}
