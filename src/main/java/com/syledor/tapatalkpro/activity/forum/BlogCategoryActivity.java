package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

import java.util.ArrayList;

/**
 * Lists a blog's categories (the list the blog tab cached under category_url, "all categories"
 * first) with the current one marked. A tap hands the choice and its position to the blog tab
 * (AppEvents.postBlogListUpdate) and closes.
 */
public class BlogCategoryActivity extends FinishOnUpActivity implements AdapterView.OnItemClickListener {
    private ArrayList<BlogListItem> categories;
    private int selectPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        ListView listView = new ListView(this);
        root.addView(listView);
        setContentView(root);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.blog_categories);
        ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        if (forumStatus != null)
            getSupportActionBar().setSubtitle(forumStatus.tapatalkForum.getName());

        categories = (ArrayList<BlogListItem>) CacheManager.getInstance(this).get(getIntent().getStringExtra("category_url"));
        if (categories == null)
            categories = new ArrayList<BlogListItem>();
        selectPosition = getIntent().getIntExtra("select_position", 0);
        BlogListItem current = (BlogListItem) getIntent().getSerializableExtra("current_category");
        for (int i = 0; current != null && i < categories.size(); i++) {
            if (categories.get(i).getCategoryId().equals(current.getCategoryId()))
                selectPosition = i;
        }
        listView.setAdapter(new CategoryAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppEvents.postBlogListUpdate(position, categories.get(position));
        finish();
    }

    /** One row per category: its name and post count, and a mark on the selected one. */
    private final class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(BlogCategoryActivity.this).inflate(R.layout.blog_category_item, parent, false);
            BlogListItem category = categories.get(position);
            ((TextView) convertView.findViewById(R.id.blog_category_name)).setText(
                    category.getCategoryName() + " (" + category.getCategoryCount() + ")");
            convertView.findViewById(R.id.blog_category_select).setVisibility(
                    position == selectPosition ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
