/*
 * Keeps the single title text of a trending row in the directory search list, found by id once so
 * DirectorySearchAdapter can set it without a new lookup.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

public final class TrendingViewHolder extends RecyclerView.ViewHolder {


    public TrendingViewHolder(DirectorySearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleText = (TextView) view.findViewById(R.id.search_trending_title);
    }

    TextView titleText;
    final DirectorySearchAdapter adapter;
}
