/*
 * Holds the two views that DirectoryCardBinder.bindRecommendForums fills: it sets the title text,
 * then on each bind clears the linear layout and refills it with one inflated row per forum.
 */
package com.syledor.tapatalkpro.directory.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The recommended-forums card: a title and the forum rows under it.
 */
public class RecommendForumViewHolder extends RecyclerView.ViewHolder {
    final TextView titleText;
    /**
     * The rows live only as children of this layout; the holder keeps no separate record of them.
     */
    final LinearLayout forumList;

    public RecommendForumViewHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.recommend_title);
        forumList = (LinearLayout) view.findViewById(R.id.recommend_forum_list);
    }
}
