package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

final class CategoryCountComparator implements Comparator {
    final BlogListAdapter adapter;
    CategoryCountComparator(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    // sorts categories by descending post count
    @Override
    public final int compare(Object lhs, Object rhs) {
        BlogListItem item = (BlogListItem) lhs;
        BlogListItem item1 = (BlogListItem) rhs;
        // Equal count strings return 0 without parsing. Counts must be numeric. For example, 3
        // against 7 gives diff -4 and returns 4, so 7 sorts first.
        if (!item.getCategoryCount().equals(
                item1
                        .getCategoryCount())) {
            int diff = Integer.parseInt(item
                    .getCategoryCount())
                    - Integer.parseInt(item1
                            .getCategoryCount());
            return -diff;
        } else {
            return 0;
        }
    }
}
