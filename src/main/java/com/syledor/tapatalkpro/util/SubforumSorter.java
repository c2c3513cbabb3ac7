/*
 * Static helpers that sort lists in place with Collections.sort, either by a case-insensitive name
 * or by an integer order field. Collections.sort is stable, so items with equal keys keep their
 * previous relative order.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class SubforumSorter
{
    /**
     * A null list is left alone. Names are compared ignoring case, so "apple" sorts before
     * "Banana".
     */
    public static void sortSubforums(ArrayList<Subforum> subforums)
    {
        if (subforums != null) {
            Collections.sort(subforums, new Comparator<Subforum>() {
                @Override
                public int compare(Subforum lhs, Subforum rhs)
                {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }
    }

    /**
     * Sorts by ascending list_order. Unlike sortSubforums there is no null check here, so the list
     * must be non-null.
     */
    public static void sortForumAccounts(ArrayList<ForumAccountBean> forumAccountBeans)
    {
        Collections.sort(forumAccountBeans, new Comparator<ForumAccountBean>() {
            @Override
            public int compare(ForumAccountBean lhs, ForumAccountBean rhs)
            {
                return lhs.list_order - rhs.list_order;
            }
        });
    }

    /**
     * Sorts by display text, ignoring case; the list must be non-null.
     */
    public static void sortInterestTags(ArrayList<InterestTag> tagItems)
    {
        Collections.sort(tagItems, new Comparator<InterestTag>() {
            @Override
            public int compare(InterestTag lhs, InterestTag rhs)
            {
                return lhs.getTagDisplay().compareToIgnoreCase(rhs.getTagDisplay());
            }
        });
    }

    /**
     * Sorts by ascending getListOrder, so items with orders 1, 3, 2 end up as 1, 2, 3.
     */
    public static void sortItemsByListOrder(ArrayList<ForumListItem> items)
    {
        Collections.sort(items, new Comparator<ForumListItem>() {
            @Override
            public int compare(ForumListItem lhs, ForumListItem rhs)
            {
                return lhs.getListOrder() - rhs.getListOrder();
            }
        });
    }

    /**
     * Sorts by ascending getOrder; a null list is skipped.
     */
    public static void sortRebrandingTabs(ArrayList<RebrandingTab> tabs)
    {
        if (tabs != null) Collections.sort(tabs, new Comparator<RebrandingTab>() {
            @Override
            public int compare(RebrandingTab t0, RebrandingTab t1)
            {
                return t0.getOrder() - t1.getOrder();
            }
        });
    }

    public static void sortItemsByName(ArrayList<ForumListItem> items)
    {
        // Each item must be a TapatalkForum or an InterestTag, because any other ForumListItem
        // goes to the InterestTag cast and throws ClassCastException. Forums and tags end up mixed
        // in one alphabetical order.
        if (items != null) Collections.sort(items, new Comparator<ForumListItem>() {
            @Override
            public int compare(ForumListItem lhs, ForumListItem rhs)
            {
                String lhsName = lhs instanceof TapatalkForum ? ((TapatalkForum) lhs).getName() : ((InterestTag) lhs).getTagDisplay();
                String rhsName = rhs instanceof TapatalkForum ? ((TapatalkForum) rhs).getName() : ((InterestTag) rhs).getTagDisplay();
                return lhsName.compareToIgnoreCase(rhsName);
            }
        });
    }
}
