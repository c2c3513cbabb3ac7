/*
 * Orders category items by their post counts, held as strings, with the largest first;
 * CategorySaveTask uses it for its sort.
 */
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
        BlogListItem left = (BlogListItem) lhs;
        BlogListItem right = (BlogListItem) rhs;
        // Equal count strings return 0 without parsing; otherwise both are parsed and the
        // difference negated, so "5" against "12" gives -(-7) = 7 and the 12-post category sorts
        // first. A non-numeric count throws NumberFormatException.
        if (!left.getCategoryCount().equals(
                right
                        .getCategoryCount())) {
            int diff = Integer.parseInt(left
                    .getCategoryCount())
                    - Integer.parseInt(right
                            .getCategoryCount());
            return -diff;
        } else {
            return 0;
        }
    }
}
