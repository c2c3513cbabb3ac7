/*
 * Wraps the loading row that SearchUserAdapter creates for view type 2; it holds no child views
 * and binds nothing.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    final SearchUserAdapter adapter;

    public LoadingViewHolder(SearchUserAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
