package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PaddedViewHolder extends RecyclerView.ViewHolder {


    public PaddedViewHolder(DirectorySearchAdapter directorysearchadapter, View view, boolean flag) {
        super(view);
        adapter = directorysearchadapter;
        // A true flag clears all four paddings; otherwise the layout's own padding stays.
        if (flag) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    final DirectorySearchAdapter adapter;
}
