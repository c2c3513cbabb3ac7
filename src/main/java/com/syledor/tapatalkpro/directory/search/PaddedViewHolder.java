package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PaddedViewHolder extends RecyclerView.ViewHolder {


    public PaddedViewHolder(DirectorySearchAdapter adapter, View view, boolean clearPadding) {
        super(view);
        this.adapter = adapter;
        // clearPadding clears all four paddings; otherwise the layout's own padding stays.
        if (clearPadding) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    final DirectorySearchAdapter adapter;
}
