/*
 * Finds the layout, title and action text of a section title row in the directory search list
 * once, when DirectorySearchAdapter builds the holder, and exposes them as package-private fields
 * for binding.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {


    public TitleViewHolder(DirectorySearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleitem_layout);
        titleText = (TextView) view.findViewById(R.id.searchlist_stringtext);
        actionText = (TextView) view.findViewById(R.id.searchlist_stringaction);
    }

    TextView titleText;
    TextView actionText;
    RelativeLayout titleLayout;
    final DirectorySearchAdapter adapter;
}
