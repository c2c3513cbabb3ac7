package com.syledor.tapatalkpro.activity.directory.ics;

import android.widget.AbsListView;

import com.syledor.tools.base.BaseActivity;

/**
 * A tab holding a list: it hears the list's scrolling (handed on to scrollListener when one is set)
 * and is told which activity hosts it.
 */
public class BaseListFragment extends BaseTabFragment implements AbsListView.OnScrollListener {
    protected AbsListView.OnScrollListener scrollListener;

    public void attachActivity(BaseActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
