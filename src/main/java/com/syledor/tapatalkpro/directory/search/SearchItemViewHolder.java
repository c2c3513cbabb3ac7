/*
 * Finds the name text, icon and arrow of one search-entry row once, when DirectorySearchAdapter
 * creates the holder, so binding can set them directly through package-private fields.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

public final class SearchItemViewHolder extends RecyclerView.ViewHolder {


    public SearchItemViewHolder(DirectorySearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Hides ViewHolder's own itemView field; both refer to the same row.
        itemView = view;
        nameText = (TextView) view.findViewById(R.id.searchlist_search_name);
        iconImage = (ImageView) view.findViewById(R.id.searchlist_search_icon);
        arrowIcon = (ImageView) view.findViewById(R.id.searchlist_search_arrowicon);
    }

    TextView nameText;
    ImageView iconImage;
    ImageView arrowIcon;
    View itemView;
    final DirectorySearchAdapter adapter;
}
