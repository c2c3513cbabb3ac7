package com.syledor.tapatalkpro.forum.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.action.forumpm.ConversationListCallback;
import com.syledor.tapatalkpro.action.forumpm.ConversationManager;
import com.syledor.tapatalkpro.action.forumpm.DeleteCallback;
import com.syledor.tapatalkpro.action.forumpm.MarkUnreadCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;

/**
 * The forum's conversations (get_conversations), 20 a page, newest first, shown from the cache
 * first. A tap opens the conversation (ConverSationActivity); a long press offers mark unread and
 * delete. The delete and mark-unread events of a conversation opened in the forum screen are
 * applied here.
 */
public final class ConversationFragment extends BaseFragment implements ConversationListCallback,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ForumStatus forumStatus;
    private ArrayAdapter<Conversation> adapter;
    private MultiSwipeRefreshLayout swipeRefresh;
    private View loadingView;
    private View emptyView;
    private int total;
    private boolean loading;
    /** The first index of the page being loaded; 0 replaces the rows. */
    private int loadedStart;

    public static ConversationFragment newInstance(ForumStatus forumStatus) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putSerializable("forumStatus", forumStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        forumStatus = (ForumStatus) getArguments().getSerializable("forumStatus");
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.ics_pm_layout, container, false);
        loadingView = v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.no_data_view);
        emptyView.setVisibility(View.GONE);
        swipeRefresh = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new RowAdapter();
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    private void load(int start) {
        loading = true;
        loadedStart = start;
        new ConversationManager(forumStatus, getActivity()).getConversations(start, start + 19, this);
    }

    private void show(ConversationListBean list, boolean replace) {
        if (replace) adapter.clear();
        for (Conversation c : list.conversations) adapter.add(c);
        total = list.totalCount;
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConversationsCached(ConversationListBean list) {
        if (loadedStart == 0 && adapter.getCount() == 0) show(list, true);
    }

    @Override
    public void onConversationsLoaded(ConversationListBean list) {
        loading = false;
        swipeRefresh.setRefreshing(false);
        if (getActivity() != null) show(list, loadedStart == 0);
    }

    @Override
    public void onError(String errorMessage) {
        loading = false;
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        if (getActivity() != null) Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int totalItems) {
        if (!loading && adapter.getCount() >= 20 && adapter.getCount() < total && first + visible == totalItems)
            load(adapter.getCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conversation = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ConverSationActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("conversation", conversation);
        intent.putExtra("conv_id", conversation.getConv_id());
        intent.putExtra("conv_index", Integer.valueOf(position));
        conversation.setNew_post(false);
        adapter.notifyDataSetChanged();
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        load(0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final Conversation conversation = adapter.getItem(position);
        final boolean canMark = !conversation.isNew_post() && forumStatus.isMarkCsUnread();
        String[] items = canMark ? new String[]{getString(R.string.forumnavigateactivity_dlg_item_mark_unread),
                getString(R.string.forumnavigateactivity_dlg_item_delete)}
                : new String[]{getString(R.string.forumnavigateactivity_dlg_item_delete)};
        new AlertDialog.Builder(getActivity()).setTitle(conversation.getConv_subject())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canMark && which == 0) markUnread(conversation);
                        else delete(conversation);
                    }
                }).show();
        return true;
    }

    private void markUnread(final Conversation conversation) {
        new ConversationManager(forumStatus, getActivity()).markConversationUnread(conversation.getConv_id(),
                new MarkUnreadCallback() {
                    @Override
                    public void onMarkedUnread() {
                        conversation.setNew_post(true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ConversationFragment.this.onError(errorMessage);
                    }
                });
    }

    private void delete(final Conversation conversation) {
        new ConversationManager(forumStatus, getActivity()).deleteConversation(conversation.getConv_id(),
                new DeleteCallback() {
                    @Override
                    public void onDeleted(boolean result, String resultText) {
                        if (!result) {
                            onError(resultText);
                            return;
                        }
                        adapter.remove(conversation);
                        total--;
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ConversationFragment.this.onError(errorMessage);
                    }
                });
    }

    /** Finds the row of a conversation by id (the event carries a copy). */
    private Conversation find(Object conversation) {
        for (int i = 0; conversation instanceof Conversation && i < adapter.getCount(); i++)
            if (adapter.getItem(i).getConv_id().equals(((Conversation) conversation).getConv_id()))
                return adapter.getItem(i);
        return null;
    }

    @Override
    public void onEventMainThread(ParamBundle bundle) {
        Conversation row = find(bundle.getParams().get("conversation"));
        if (row == null) return;
        if ("com.syledor.tapatalkadslgate.activity|delete_conversation".equals(bundle.getName())) {
            delete(row);
        } else if ("com.syledor.tapatalkadslgate.activity|mark_unread_conversation".equals(bundle.getName())) {
            row.setNew_post(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (forumStatus.isCanSendPm())
            menu.add(0, 40002, 0, R.string.conversation_new).setIcon(R.drawable.bubble_edit_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 40002) {
            Intent intent = new Intent(getActivity(), CreateOrReplyConversationActivity.class);
            intent.putExtra("is_newConversation", true);
            intent.putExtra("forumStatus", forumStatus);
            startActivityForResult(intent, 2);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class RowAdapter extends ArrayAdapter<Conversation> {
        RowAdapter() {
            super(getActivity(), 0, new ArrayList<Conversation>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(R.layout.notification_messagetab_layout, parent, false);
            Conversation c = getItem(position);
            StringBuilder names = new StringBuilder();
            String icon = null;
            for (Participant p : c.getPartcipated().values()) {
                if (p.getUserId() != null && p.getUserId().equals(forumStatus.getUserId())) continue;
                names.append(names.length() == 0 ? "" : ", ").append(p.getUserName());
                if (icon == null) icon = p.getIcon_url();
            }
            ImageLoader.displayImage(icon, (ImageView) v.findViewById(R.id.notificationmessage_usericon),
                    R.drawable.default_avatar);
            ((TextView) v.findViewById(R.id.notificationmessage_username)).setText(names);
            ((TextView) v.findViewById(R.id.notificationmessage_time)).setText(
                    getString(R.string.conversation_replies, c.getReply_count()));
            ((TextView) v.findViewById(R.id.notificationmessage_title)).setText(c.getConv_subject());
            ((TextView) v.findViewById(R.id.notificationmessage_content)).setText(c.getShortContent());
            v.findViewById(R.id.uneadicon).setVisibility(c.isNew_post() ? View.VISIBLE : View.GONE);
            return v;
        }
    }
}
