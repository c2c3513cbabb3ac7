/*
 * Shows one private-message folder, inbox or outbox, as a paged list and routes per-message
 * actions (reply, forward, delete, mark unread, open) to PrivateMessageActions and the host
 * activity. Messages cached under a per-user, per-box key fill the list at start. PmBoxLoader then
 * delivers pages to onLoaded, which replaces the list when the offset is 0 or a swipe refresh is
 * running, and appends otherwise. pageOffset, totalCount and isLoadingMore are shared by
 * refreshMessages, onScroll and onLoaded to decide when the next page is requested. onCreateView
 * runs before onActivityCreated, which wires up the adapter, the loader and the outbox receiver
 * that onDestroy releases.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.PmBoxLoader;
import com.syledor.tapatalkpro.action.forumpm.OnPmBoxLoadedListener;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageActions;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.analytics.GaHelper;
import com.syledor.tools.net.forum.EngineCallback;

import java.util.ArrayList;
import java.util.HashMap;

public final class PmListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnPmBoxLoadedListener, PmListCallback, PmItemCallback {
    private ListView listView;
    public PrivateMessageAdapter adapter;
    private String folder;
    /**
     * Selects inbox or outbox behaviour; set by newInstance, read again from the arguments in
     * onActivityCreated, and checked by OutboxReceiver so that an inbox ignores outbox refreshes.
     */
    boolean isInbox;
    public MultiSwipeRefreshLayout swipeRefresh;
    /**
     * Message targeted by reply or forward; the quote callbacks read this field when the response
     * arrives, so they act on whichever message was chosen most recently.
     */
    PrivateMessage selectedMessage;
    PrivateMessageActions pmActions;
    /**
     * Backing list shared with the adapter; onLoaded, delete and the cache restore change it in
     * place and then notify the adapter.
     */
    private ArrayList<PrivateMessage> messages;
    private PmBoxLoader messageLoader;
    /**
     * Offset of the next page to request; refreshMessages resets it to 0, and onLoaded advances it
     * by pageSize after each delivered page.
     */
    private int pageOffset;
    private int pageSize = 20;
    /**
     * Total reported by the server; paging stops once messages.size() reaches it, and delete
     * lowers it by one.
     */
    private int totalCount;
    private int newCount;
    /**
     * Stops onScroll from issuing a second page request before onLoaded clears it.
     */
    private boolean isLoadingMore;
    private View loadingView;
    /**
     * Loading row appended while a further page is fetched; it is removed once every message is
     * loaded.
     */
    private View footerView;
    private View emptyView;
    private boolean isEditing;
    private ForumStatus forumStatus;
    SlidingMenuActivity activity;
    PmActionCallback actionModeCallback;
    /**
     * Created together with the fragment, but registered only in onActivityCreated and
     * unregistered in onDestroy.
     */
    BroadcastReceiver outboxReceiver = new OutboxReceiver(this);

    /**
     * isInbox and forumStatus are also kept in arguments, so both come back after recreation
     * (onActivityCreated reads them).
     */
    public static PmListFragment newInstance(boolean isInbox, ForumStatus forumStatus) {
        PmListFragment fragment = new PmListFragment();
        fragment.isInbox = isInbox;
        fragment.forumStatus = forumStatus;
        Bundle args = new Bundle();
        args.putBoolean("isInbox", isInbox);
        args.putSerializable("forumstatus", forumStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the loader for pageSize messages starting at pageOffset in the current folder; the
     * results come back through onLoaded.
     */
    private void requestMessages() {
        this.messageLoader.loadBox(this.folder, this.isInbox, this.pageOffset, this.pageSize);
    }

    private void bindItemClickListener() {
        this.listView.setOnItemClickListener(this);
    }

    private void bindItemLongClickListener() {
        this.listView.setOnItemLongClickListener(this);
    }

    /**
     * Shows the activity's dialog with id 0; the quote callbacks in replyTo and forward remove the
     * same id.
     */
    private void showLoadingDialog() {
        this.activity.showDialog(0);
    }

    /**
     * Sets state 1 and redraws before the server request is sent; the request's result is ignored
     * because the callback is null. pos indexes the backing list.
     */
    @Override
    public final void markUnread(int pos) {
        PrivateMessage message = this.messages.get(pos);
        message.setMsgState(1);
        this.adapter.notifyDataSetChanged();
        this.pmActions.markUnread(message.getMsgId(), null);
    }

    /**
     * Opens the sender's profile when the sender name is non-empty; otherwise it shows an
     * invalid-user toast.
     */
    @Override
    public final void viewMessage(PrivateMessage message) {
        if(StringUtil.isEmpty(message.getMsgFrom()) == false) {
            UserInfo user = new UserInfo();
            user.setUsername(message.getMsgFrom());
            user.setUserid(message.getMsgFromId());
            ProfileOpener.openProfile(this.activity, user, this.forumStatus, this.forumStatus.tapatalkForum, this.forumStatus.getForumId(), false);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.forumnavigateactivity_string_invalid_user), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Worked case: a first load at pageOffset 0 clears the list, appends 20 items and moves
     * pageOffset to 20. The next page, at offset 20, is appended, and once the size reaches
     * totalCount (say 45) the footer is removed.
     */
    @Override
    public final void onLoaded(ArrayList<PrivateMessage> messages, int totalCount, int newCount) {
        this.loadingView.setVisibility(View.GONE);
        // Replacing rather than appending on the first page or during a refresh keeps cached or
        // stale rows from being duplicated; at start the spinner is on whenever cached rows are
        // shown.
        if(this.pageOffset == 0 || this.swipeRefresh.isRefreshing()) {
            this.messages.clear();
        }

        this.totalCount = totalCount;
        this.newCount = newCount;
        this.pageOffset += this.pageSize;
        if(messages.size() > 0) {
            this.messages.addAll(messages);
            // The incoming list is emptied after its items are copied, so the caller's list is
            // left empty.
            messages.clear();
        }

        if(this.messages.size() >= this.totalCount) {
            this.listView.removeFooterView(this.footerView);
        }

        // Clearing the flag lets onScroll request the next page.
        this.isLoadingMore = false;
        this.swipeRefresh.setRefreshing(false);
        this.adapter.notifyDataSetChanged();
        if(this.messages.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * While rows are being selected, the parent's pager stops scrolling and this list's
     * pull-to-refresh is disabled; both are turned back on when selection ends. The parent
     * fragment must be an InboxFragment or the casts fail.
     */
    @Override
    public final void onSelectionModeChanged(boolean isEditing) {
        this.isEditing = isEditing;
        ((InboxFragment)this.getParentFragment()).viewPager.setCanScroll(isEditing == true?false:true);
        if(this.isInbox == true) {
            ((InboxFragment)this.getParentFragment()).inboxList.swipeRefresh.setEnabled(isEditing == true?false:true);
        } else {
            ((InboxFragment)this.getParentFragment()).outboxList.swipeRefresh.setEnabled(isEditing == true?false:true);
        }

    }

    @Override
    public final PrivateMessage getMessage(int position) {
        return this.adapter.getItem(position);
    }

    /**
     * Drops the fragment's action-mode callback and rebinds both click listeners, so the list goes
     * back to normal click handling.
     */
    @Override
    public final void refresh() {
        this.actionModeCallback = null;
        this.bindItemClickListener();
        this.bindItemLongClickListener();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless the forum allows sending PMs at API level 3 or higher. After a
     * successful quote fetch, the fields are decoded into selectedMessage and the composer starts
     * with mode 4; after a failure the dialog is removed at once and mode 2 is used.
     */
    @Override
    public final void replyTo(PrivateMessage message) {
        this.selectedMessage = message;
        if(this.forumStatus.isCanSendPm() == true && this.forumStatus.getApiLevel() >= 3) {
            this.showLoadingDialog();
            this.pmActions.getQuotePm(message.getMsgId(), new EngineCallback() {
                @Override
                @SuppressWarnings("unchecked")
				public final void onResponse(EngineResponse response) {
                    if(response.isSuccess() == true) {
                        PrivateMessageActions.decodeMessageFields((HashMap<String, Object>) response.getResponse(), selectedMessage);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    activity.removeDialog(0);
                                } catch (Exception e) {
                                    ;
                                }

                            }
                        }, 300L);
                        // Runs before the dialog removal, which was posted to fire 300 ms later.
                        pmActions.startCreatePm(4, null, selectedMessage);
                    } else {
                        activity.removeDialog(0);
                        pmActions.startCreatePm(2, null, selectedMessage);
                    }

                }
            });
        }

    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * isSelf shows the swipe spinner for a refresh the user did not start by pulling; in either
     * case the next onLoaded replaces the list because pageOffset is 0.
     */
    public final void refreshMessages(boolean isSelf) {
        if(isSelf == true) {
            this.swipeRefresh.setRefreshing(true);
        }

        this.pageOffset = 0;
        this.requestMessages();
    }

    @Override
    public final void notifyChanged() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sets state 1 on the item at index and redraws; an out-of-range index is caught and only
     * printed.
     */
    public final void markReadAt(int index) {
        try {
            this.messages.get(index).setMsgState(1);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With send permission and API level 3 or higher, it fetches the quote and opens the composer
     * with mode 2 whatever the result. With permission but a lower API level, it does nothing.
     * Without permission, it opens the sender's profile instead, or shows an invalid-user toast
     * when the sender name is null.
     */
    @Override
    public final void forward(PrivateMessage message) {
        this.selectedMessage = message;
        if(this.forumStatus.isCanSendPm() == true) {
            if(this.forumStatus.getApiLevel() >= 3) {
                this.showLoadingDialog();
                this.pmActions.getQuotePm(message.getMsgId(), new EngineCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
					public final void onResponse(EngineResponse response) {
                        if(response.isSuccess() == true) {
                            PrivateMessageActions.decodeMessageFields((HashMap<String, Object>) response.getResponse(), selectedMessage);
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        activity.removeDialog(0);
                                    } catch (Exception e) {
                                        ;
                                    }

                                }
                            }, 300L);
                            pmActions.startCreatePm(2, null, selectedMessage);
                        } else {
                            activity.removeDialog(0);
                            pmActions.startCreatePm(2, null, selectedMessage);
                        }

                    }
                });
            }
        } else {
            String userId = message.getMsgFromId();
            String userName = message.getMsgFrom();
            if(userName != null) {
                UserInfo user = new UserInfo();
                user.setUsername(userName);
                user.setUserid(userId);
                ProfileOpener.openProfile(this.activity, user, this.forumStatus, this.forumStatus.tapatalkForum, this.forumStatus.getForumId(), false);
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.forumnavigateactivity_string_invalid_user), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Needs the fragment's view to exist, since the result of getView() is used directly.
     */
    @Override
    public final void updateBackground() {
        if(ThemeSettings.isLightTheme(this.getActivity())) {
            this.getView().setBackgroundResource(R.color.white_f8f8f8);
        } else {
            this.getView().setBackgroundResource(R.color.dark_bg_color);
        }

    }

    /**
     * Updates the list, the count, the cache and the empty view before sending the server delete
     * with no callback, so the row disappears even if that request later fails. A message not in
     * the list is left alone and no request is sent.
     */
    @Override
    public final void delete(PrivateMessage message) {
        if(this.messages.contains(message)) {
            this.messages.remove(message);
            this.adapter.notifyDataSetChanged();
            --this.totalCount;
            this.messageLoader.cacheMessages(this.messages);
            if(this.messages.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }

            this.pmActions.deleteMessage(message.getMsgId(), this.folder, null);
        }

    }

    /**
     * For forumStatus, saved state wins over the arguments, while isInbox always comes from the
     * arguments. No page is requested here: cached items, if any, are shown under a spinner, and
     * onLoaded replaces them when refreshMessages or onScroll triggers a load.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
        if(savedInstanceState != null) {
            this.forumStatus = (ForumStatus)savedInstanceState.getSerializable("forumstatus");
        }
        this.isInbox = this.getArguments().getBoolean("isInbox");
        if(this.forumStatus == null) {
            this.forumStatus = (ForumStatus)this.getArguments().getSerializable("forumstatus");
        }

        this.activity = (SlidingMenuActivity)this.getActivity();
        IntentFilter outboxFilter = new IntentFilter("refresh_outbox");
        // The receiver-export flag exists from API 33; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts sent by this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.activity.registerReceiver(this.outboxReceiver, outboxFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(this.outboxReceiver, outboxFilter);
        }
        this.pmActions = new PrivateMessageActions(this.activity, this.forumStatus);
        this.footerView = new TapaTalkLoading(this.activity);
        this.swipeRefresh.setColorSchemeResources(ThemeUtils.getSwipeRefreshColors());
        this.messages = new ArrayList();
        this.adapter = new PrivateMessageAdapter(this.activity, this.isInbox, messages, this.forumStatus);
        this.listView.setAdapter(this.adapter);
        String cacheKey;
        this.messageLoader = new PmBoxLoader(this.forumStatus, this.activity);
        this.messageLoader.setListener(this);
        // Key example: with URL u, user id 7 and an inbox, the key is u + "get_box" + "7" +
        // "true". The username takes the place of the id only when the id is empty.
        if (StringUtil.isEmpty(this.forumStatus.getUserId())) {
            cacheKey = this.forumStatus.getUrl() + "get_box" + this.forumStatus.getCurrentUserName() + this.isInbox;
        } else {
            cacheKey = this.forumStatus.getUrl() + "get_box" + this.forumStatus.getUserId() + this.isInbox;
        }
        this.messageLoader.setCacheKey(cacheKey);

        ArrayList tmpMessages = (ArrayList)CacheManager.getInstance(this.getActivity()).get(cacheKey);
        if(tmpMessages != null && tmpMessages.size() != 0) {
            // Posted to the layout's queue, so the spinner is switched on after this method
            // returns; it signals that the cached rows are about to be replaced.
            this.swipeRefresh.post(new Runnable() {
                @Override
                public final void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            this.messages.addAll(tmpMessages);
            this.adapter.notifyDataSetChanged();
        } else {
            this.loadingView.setVisibility(View.VISIBLE);
        }

        this.swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh() {
                PmListFragment.this.refreshMessages(false);
            }
        });
        this.listView.setOnScrollListener(this);
        this.bindItemClickListener();
        this.bindItemLongClickListener();
        GaHelper.trackPageView(this.activity, "pm", this.forumStatus.tapatalkForum.getGa());
        GaHelper.trackForumPageView(this.activity, this.forumStatus.tapatalkForum, "pm");
    }

    /**
     * Only looks up the views; the adapter, listeners and data are attached in onActivityCreated,
     * which relies on these references.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ics_pm_layout, container, false);
        this.loadingView = v.findViewById(R.id.loading);
        this.emptyView = v.findViewById(R.id.no_data_view);
        this.emptyView.setVisibility(View.GONE);
        this.swipeRefresh = (MultiSwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);
        this.listView = (ListView)v.findViewById(R.id.listview);
        this.listView.setSelector(R.color.transparent);
        this.listView.setDivider(null);
        return v;
    }

    /**
     * activity is set only in onActivityCreated, so the null check avoids unregistering a receiver
     * that was never registered.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(this.activity != null) {
            this.activity.unregisterReceiver(this.outboxReceiver);
        }

    }

    /**
     * Sets the row to state 0 before opening it, then hands forumStatus, the message and its
     * position to the activity as an OpenPmEvent; any failure is printed and the click is dropped.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            PrivateMessage message = this.getMessage(position);
            message.setMsgState(0);
            HashMap dataParams = new HashMap();
            dataParams.put("forumStatus", this.forumStatus);
            dataParams.put("pm", message);
            dataParams.put("index", position);
            this.activity.handleEvent(new OpenPmEvent(false, dataParams));
            this.adapter.notifyDataSetChanged();
            GaHelper.trackPageView(this.activity, "pm", this.forumStatus.tapatalkForum.getGa());
            GaHelper.trackForumPageView(this.activity, this.forumStatus.tapatalkForum, "pm");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a selection action mode for the pressed message and gives the adapter its callback,
     * so selected rows get the themed background; long presses during editing are ignored.
     * Returning true consumes the event, so no item click follows.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(!this.isEditing) {
            PrivateMessage message = this.getMessage(position);
            this.actionModeCallback = new PmActionCallback(this.activity, message, this.forumStatus, position, this, this.listView, this.isInbox);
            this.actionModeCallback.setListener(this);
            this.actionModeCallback.setActionMode(this.activity.getActionModeOwner().startActionMode(this.actionModeCallback));
            this.adapter.setActionCallback(this.actionModeCallback);
            InboxFragment.initialized = true;
            this.adapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Stored under the same key as the argument, so onActivityCreated can restore it.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("forumstatus", this.forumStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the next page only when no load is pending, the first page was full, the last row
     * (footer included) is visible and fewer than totalCount items are loaded. Example: with 20 of
     * 45 loaded and the bottom reached, it requests offset 20; a first page of 12 never pages,
     * because 12 is below pageSize.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(this.isLoadingMore == false && this.messages.size() >= this.pageSize && firstVisibleItem + visibleItemCount == totalItemCount && this.messages.size() < this.totalCount) {
            this.isLoadingMore = true;
            if(this.listView.getFooterViewsCount() == 0) {
                this.listView.addFooterView(this.footerView);
            }

            this.requestMessages();
        }

    }
}
