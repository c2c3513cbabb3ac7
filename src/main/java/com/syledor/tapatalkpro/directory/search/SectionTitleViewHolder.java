/*
 * Holds the section title row of the user search list. On each bind, SearchUserAdapter sets the
 * title text, hides the action text and tints the layout by theme.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class SectionTitleViewHolder extends RecyclerView.ViewHolder {

    final SearchUserAdapter adapter;


    public SectionTitleViewHolder(SearchUserAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringtext);
        layout = (RelativeLayout) view.findViewById(R.id.titleitem_layout);
        // SearchUserAdapter hides this on every title bind.
        actionText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringaction);
    }

    TtfTypeTextView titleText;
    RelativeLayout layout;
    TtfTypeTextView actionText;
}
