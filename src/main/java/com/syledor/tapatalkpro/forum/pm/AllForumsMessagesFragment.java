/*
 * Lists cached conversations from every forum the user has locally, newest first, in one
 * swipe-to-refresh list. showRows rebuilds the list from MessageDao each time, keeps only rows
 * whose forum id matches a local forum, and clears the spinner; PmBoxLoader's finish callback
 * calls it again after a fetch. onActivityCreated shows the cached rows at once and then starts a
 * fetch, and onDestroy cancels the loader. The forums map, rebuilt in showRows, lets the row view
 * and the click handler find each row's forum.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages and conversations of all the user's forums, newest first: the rows MessageDao holds,
 * shown at once and reloaded after PmBoxLoader has fetched the first page of every forum. A row
 * opens its forum.
 */
public final class AllForumsMessagesFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keyed by the forum id as a string, matching ConversationCacheItem.getForumId, so lookups by
     * a row's forum id hit.
     */
    private final HashMap<String, TapatalkForum> forums = new HashMap<String, TapatalkForum>();
    private ArrayAdapter<ConversationCacheItem> adapter;
    private MultiSwipeRefreshLayout swipeRefresh;
    private View emptyView;
    private PmBoxLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ics_pm_layout, container, false);
        // The layout's own loading view is hidden, so the swipe spinner alone shows progress.
        v.findViewById(R.id.loading).setVisibility(View.GONE);
        emptyView = v.findViewById(R.id.no_data_view);
        swipeRefresh = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new RowAdapter();
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loader = new PmBoxLoader(getActivity());
        loader.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // The check skips the rebuild once the fragment is detached, since showRows needs
                // the activity to read the local forums.
                if (getActivity() != null) showRows();
            }
        });
        showRows();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        // The spinner stays on until the loader's finish callback runs showRows.
        loader.fetchBoxes(0, 20);
    }

    private void showRows() {
        // Rebuilt every time, so a forum removed locally also drops its rows from the list.
        forums.clear();
        for (TapatalkForum forum : ForumManager.getLocalForums(getActivity()))
            forums.put(String.valueOf(forum.getId()), forum);
        adapter.clear();
        for (ConversationCacheItem item : DaoManager.getMessageDao().queryBuilder()
                .orderDesc(MessageDao.Properties.Time).list())
            if (forums.containsKey(item.getForumId())) adapter.add(item);
        swipeRefresh.setRefreshing(false);
        // The empty view shows only when no row survived the filter, for example when every cached
        // row belongs to a forum that is no longer local.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (loader != null) loader.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, and the forum looked up is the one the row was
        // filtered against.
        forums.get(adapter.getItem(position).getForumId()).openTapatalkForum(getActivity());
    }

    private final class RowAdapter extends ArrayAdapter<ConversationCacheItem> {
        RowAdapter() {
            // Resource id 0 is never used, because getView inflates its own rows.
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(R.layout.notification_messagetab_layout, parent, false);
            // A recycled view is reused as is; every field below is set again, so nothing carries
            // over from its previous row.
            ConversationCacheItem item = getItem(position);
            ImageLoader.displayImage(item.getIconUrl(), (ImageView) v.findViewById(R.id.notificationmessage_usericon),
                    R.drawable.default_avatar);
            ((TextView) v.findViewById(R.id.notificationmessage_username)).setText(
                    forums.get(item.getForumId()).getName() + " · " + (item.getUserName() == null ? "" : item.getUserName()));
            ((TextView) v.findViewById(R.id.notificationmessage_time)).setText(item.getTime() == null ? ""
                    : DateUtils.getRelativeTimeSpanString(item.getTime().getTime()));
            ((TextView) v.findViewById(R.id.notificationmessage_title)).setText(item.getTitle());
            ((TextView) v.findViewById(R.id.notificationmessage_content)).setText(item.getContent());
            // Only an explicit TRUE shows the unread mark, so null counts as read.
            v.findViewById(R.id.uneadicon).setVisibility(Boolean.TRUE.equals(item.getUnread()) ? View.VISIBLE : View.GONE);
            return v;
        }
    }
}
