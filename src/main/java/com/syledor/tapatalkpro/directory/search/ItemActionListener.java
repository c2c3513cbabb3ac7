/*
 * Callbacks a search list raises for clicks, long clicks, follow taps, dismissal and selection;
 * rows are identified by position, or by group and child position.
 */
package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ItemActionListener {
    void onItemLongClicked(int groupPosition, int childPosition);
    void onObjectClicked(Object object);
    void onObjectClickedAt(Object object, int type);
    void onForumFollowClicked(TapatalkForum forum, ImageView followIcon, int position, int viewType);
    void onItemDismissed(int position);
    void onItemSelected(int position);
}
