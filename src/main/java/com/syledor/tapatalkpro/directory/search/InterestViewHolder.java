/*
 * Looks up the views of one interest row once, by id, when DirectorySearchAdapter builds the
 * holder. Later binds can then set the name, follow state and icon through package-private fields
 * without searching the view tree again.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

public final class InterestViewHolder extends RecyclerView.ViewHolder {


    public InterestViewHolder(DirectorySearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemView = view;
        nameText = (TextView) view.findViewById(R.id.searchlist_interestname);
        followIcon = (ImageView) view.findViewById(R.id.searchlist_followicon);
        followArea = (RelativeLayout) view.findViewById(R.id.searchlist_followarea);
        interestIcon = (ImageView) view.findViewById(R.id.searchlist_interesticon);
    }

    TextView nameText;
    ImageView followIcon;
    RelativeLayout followArea;
    ImageView interestIcon;
    View itemView;
    final DirectorySearchAdapter adapter;
}
