/*
 * Fragment that shows one topic. It first gets the forum status, either from ThreadActivity or
 * loaded through ForumStatusLoader; then start builds the adapter and requests the first page.
 * onResponse appends each page, updates the topic's flags, asks for the follow status of new
 * authors and rebuilds the menu after the first page. While a target post id is pending, it keeps
 * paging through showPost. Scrolling to the end loads the next page, and a returning reply reloads
 * from the current end with the new post as target. A LocalBroadcastManager receiver, registered
 * in onCreate and removed in onDestroy, routes quote-follow notices to onQuoteAutoFollow.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.action.FollowCallback;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.subscribe.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TopicMoreMenu;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The thread viewer in ThreadActivity: loads the topic's posts page by page (get_thread) into
 * ThreadAdapter, offers the topic's actions and the subforum's subscription in its menu, selects
 * posts for a multi-quote on a long press, and follows the user a posted reply quoted.
 * Launch extras: topic_id or topic (Topic), post_id (the post to show; getPost loads pages until it
 * is there, viewlike then opens its likers), forum or forumId with need_get_config (the status is
 * loaded first), pushDataBean (the like pushes that opened it: their senders are the likers
 * shown when the post lists none).
 */
public class ThreadData extends Fragment implements EngineResponseListener, ForumStatusCallback, QuoteFollowHandler,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, ActionMode.Callback {
    /**
     * Request code for ReplyActivity. onActivityResult matches it to reload after posting.
     */
    public static final int REQUEST_REPLY = 1;
    /**
     * Posts per get_thread request; loadPage asks for the inclusive range start to start + 19.
     */
    static final int PAGE_SIZE = 20;

    /** The posts selected for a multi-quote and the action mode showing them. */
    public static final class PostSelection {
        /**
         * Toggled by onItemLongClick, joined into quote ids by onActionItemClicked, and cleared
         * when the action mode ends.
         */
        public final ArrayList<PostData> selectedPosts = new ArrayList<PostData>();
        /**
         * Null while no action mode is showing; onDestroyActionMode resets it.
         */
        public ActionMode actionMode;
    }

    public ForumStatus forumStatus;
    public Topic topic;
    /**
     * Only the first page's title is added, and only while the list is still empty.
     */
    public List<String> topicTitles = new ArrayList<String>();
    /**
     * True when the server's can_quote is false. A missing can_quote counts as allowed.
     */
    public boolean quoteRestricted;
    /**
     * Set back to true whenever the reply editor returns, whatever its result.
     */
    public boolean quoteClickable = true;
    public final PostSelection selection = new PostSelection();
    public ThreadAdapter adapter;
    /** The subforum the topic is in. */
    String forumId;
    /**
     * Stays -1 until the first page arrives. It marks the first answer and hides the menu until
     * then.
     */
    private int totalPosts = -1;
    /**
     * True between loadPage and its answer, so onScroll does not send a second request for the
     * same page.
     */
    private boolean loading;
    /**
     * The post to show. While it is non-null, showPost keeps loading pages and onScroll's own
     * paging is off.
     */
    private String postId;
    private ListView listView;
    private TextView messageView;
    private QuoteFollowReceiver quoteFollowReceiver;
    /**
     * Built in start, so it stays null until the forum status is known.
     */
    private SubforumSubscriptionPrompt subscriptionPrompt;

    public ThreadData() {
    }

    /** forceViewThread: show the thread at once with the status given, no status load first. */
    public ThreadData(boolean forceViewThread) {
        // Kept in the fragment arguments, so the flag is still there when the fragment is
        // re-created.
        Bundle args = new Bundle();
        args.putBoolean("force_view_thread", forceViewThread);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Intent intent = getActivity().getIntent();
        // A full Topic extra wins. Otherwise a bare Topic holding only the id is built, and the
        // first page fills in the rest.
        topic = (Topic) intent.getSerializableExtra("topic");
        if (topic == null) {
            topic = new Topic();
            topic.setId(intent.getStringExtra("topic_id"));
        }
        postId = intent.getStringExtra("post_id");
        // The getPost flag without post_id makes the post id stored in the Topic the target.
        if (postId == null && intent.getBooleanExtra("getPost", false)) {
            postId = topic.getPostId();
        }
        quoteFollowReceiver = new QuoteFollowReceiver(this);
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(quoteFollowReceiver,
                new IntentFilter("quote_auto_follow"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        messageView = new TextView(getActivity());
        // One TextView serves as both loading indicator and error message; onResponse hides it on
        // success.
        messageView.setText(R.string.loading);
        messageView.setPadding(StringUtil.dpToPx(getActivity(), 16), StringUtil.dpToPx(getActivity(), 16), 0, 0);
        root.addView(listView);
        root.addView(messageView);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // forumStatus is shared with ThreadActivity: it is read from there now and written back
        // after a status load.
        forumStatus = ((ThreadActivity) getActivity()).forumStatus;
        boolean force = getArguments() != null && getArguments().getBoolean("force_view_thread");
        // Starts at once when a status exists and either force_view_thread is set or no config
        // load was requested. Otherwise the forum is taken from the current status, the forum
        // extra, or a lookup by forumId, in that order, and its status is loaded.
        if (forumStatus != null && (force || !intent.getBooleanExtra("need_get_config", false))) {
            start();
            return;
        }
        TapatalkForum forum = forumStatus != null ? forumStatus.tapatalkForum : (TapatalkForum) intent.getSerializableExtra("forum");
        if (forum == null) {
            forum = ForumManager.getForumById(getActivity(), intent.getStringExtra("forumId"));
        }
        // With no forum at all the thread cannot be loaded, so only a message is shown.
        if (forum == null) {
            messageView.setText(R.string.thread_not_found);
            return;
        }
        new ForumStatusLoader(getActivity(), forum).load(intent.getBooleanExtra("need_get_config", false), this);
    }

    @Override
    public void onForumStatusLoaded(ForumStatus status) {
        // The fragment may have been detached while the status loaded; if so, nothing is touched.
        if (getActivity() == null) {
            return;
        }
        ((ThreadActivity) getActivity()).forumStatus = status;
        forumStatus = status;
        start();
    }

    @Override
    public void onForumStatusFailed(boolean isCloudFlare, String errorMsg) {
        if (getActivity() != null) {
            messageView.setText(errorMsg);
        }
    }

    private void start() {
        ((ThreadActivity) getActivity()).initForum(forumStatus);
        adapter = new ThreadAdapter(getActivity(), forumStatus, this);
        listView.setAdapter(adapter);
        subscriptionPrompt = new SubforumSubscriptionPrompt(getActivity(), forumStatus);
        loadPage(0);
    }

    /** Asks for the posts from index start on: get_thread(topic_id, start, last). */
    void loadPage(int start) {
        loading = true;
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.loading);
        // Example: start 40 asks for posts 40 through 59.
        new TapatalkEngine(this, forumStatus, getActivity()).call("get_thread",
                new ArrayList<Object>(Arrays.asList(topic.getId(), start, start + PAGE_SIZE - 1)));
    }

    @Override
    public boolean isCancelled() {
        return getActivity() == null;
    }

    @Override
    public void onResponse(EngineResponse response) {
        // Cleared first, even on failure, so scrolling can try again.
        loading = false;
        HashMap map = response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null;
        ResponseMap m = new ResponseMap(map);
        // A missing result key counts as success; only an explicit false is an error.
        if (!response.isSuccess() || map == null || (m.hasKey("result") && !m.getBoolean("result"))) {
            messageView.setText(m.getString("result_text", String.valueOf(response.getErrorMessage())));
            return;
        }
        messageView.setVisibility(View.GONE);
        // Computed before totalPosts is overwritten, so it is true only for the first successful
        // page.
        boolean first = totalPosts < 0;
        totalPosts = m.getInteger("total_post_num");
        topic.setTitle(m.getString("topic_title", ""));
        topic.setCanReply(m.getBoolean("can_reply"));
        topic.setSubscribe(m.getBoolean("is_subscribed"));
        quoteRestricted = !m.getBoolean("can_quote", Boolean.TRUE);
        if (topicTitles.isEmpty()) {
            topicTitles.add(topic.getTitle());
        }
        StringBuilder authors = new StringBuilder();
        // A missing posts entry, or one that is not an array, gives an empty page.
        Object[] items = map.get("posts") instanceof Object[] ? (Object[]) map.get("posts") : new Object[0];
        for (Object item : items) {
            PostData post = new PostData(this, (HashMap) item);
            adapter.posts.add(post);
            // Ids are sent as forumId-authorId joined by commas. For example, forum 7 with new
            // authors 3 and 5 gives "7-3,7-5".
            if (!adapter.getFollowStatusMap().containsKey(post.getAuthorId())) {
                authors.append(authors.length() == 0 ? "" : ",").append(forumStatus.getForumId()).append('-').append(post.getAuthorId());
            }
        }
        adapter.notifyDataSetChanged();
        // An empty id string makes loadFollowStatus return without a request.
        loadFollowStatus(authors.toString());
        // Done once: the subforum id comes from the first page, the subscription prompt is
        // offered, and the menu, hidden until now, is rebuilt.
        if (first) {
            forumId = m.getString("forum_id", null);
            if (forumStatus.isLogin() && forumStatus.isSubscribeForum()) {
                subscriptionPrompt.promptSubforumSubscription(forumId);
            }
            getActivity().supportInvalidateOptionsMenu();
        }
        // A pending target continues the search after every page.
        if (postId != null) {
            showPost();
        }
    }

    /** Scrolls to the post of post_id, loading further pages until it is there. */
    private void showPost() {
        // Linear search through all loaded posts for the target id.
        for (int i = 0; i < adapter.posts.size(); i++) {
            PostData post = adapter.posts.get(i);
            if (post.getPostId().equals(postId)) {
                // Cleared once the post is found, which also turns onScroll paging back on.
                postId = null;
                listView.setSelection(i);
                // The likers are the post's, or else the senders of the like pushes that opened it.
                ArrayList<HashMap> likers = post.getLikeUsers();
                PushDataBean push = (PushDataBean) getActivity().getIntent().getSerializableExtra("pushDataBean");
                if (likers.isEmpty() && push != null) {
                    likers = new ArrayList<HashMap>();
                    for (PushContent sender : push.getPushContents()) {
                        HashMap<String, String> user = new HashMap<String, String>();
                        user.put("userid", sender.authorid);
                        user.put("username", sender.author);
                        likers.add(user);
                    }
                }
                // The likers list opens only when viewlike was requested and there is someone to
                // show.
                if (getActivity().getIntent().getBooleanExtra("viewlike", false) && !likers.isEmpty()) {
                    startActivity(new Intent(getActivity(), FollowListActivity.class)
                            .putExtra("follow_list_forumstatus", forumStatus)
                            .putExtra("self_forum_user_id", StringUtil.toInt(forumStatus.getUserId()))
                            .putExtra("follow_list_type", FollowListType.LIKES_LIST)
                            .putExtra("follow_list_user_map", likers)
                            .putExtra("follow_list_item_count", likers.size()));
                }
                return;
            }
        }
        // When the post is not found, the next page is requested; its answer calls showPost again.
        if (hasMore()) {
            loadPage(adapter.posts.size());
        }
    }

    boolean hasMore() {
        // Example: 40 loaded of a total of 45 means more. Before the first page totalPosts is -1,
        // so this is false.
        return adapter.posts.size() < totalPosts;
    }

    private void loadFollowStatus(String ids) {
        if (ids.length() == 0) {
            return;
        }
        new FollowActions().fetchFollowStatus(getActivity(), ids, new FollowCheckCallback() {
            @Override
            public void onFollowChecked(FollowCheckResult result) {
                // Drops a failed check, or one that arrives after the fragment has left its
                // activity.
                if (result == null || getActivity() == null) {
                    return;
                }
                for (ProfilesCheckFollowBean bean : result.getProfiles()) {
                    // Keyed by each profile's uid; a later answer overwrites an earlier one for
                    // the same uid.
                    adapter.getFollowStatusMap().put(bean.getUid(), bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible, nothing is loading, no target post is being sought
        // and posts remain. Example: 10 rows visible from row 10 with 20 in total gives 10 + 10 >=
        // 20.
        if (!loading && adapter != null && postId == null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore()) {
            loadPage(adapter.posts.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onQuoteAutoFollow(String userid, String username) {
        final ProfilesCheckFollowBean bean = adapter == null ? null : adapter.getFollowStatusMap().get(userid);
        // Returns when the user is already followed, no id came, or the quoted user is the current
        // user.
        if (bean != null && bean.isIs_following() || userid == null || userid.equals(forumStatus.getUserId())) {
            return;
        }
        // Without a known status bean, an empty target id and false are passed.
        FollowActions.followUser(getActivity(), forumStatus, userid, username, bean == null ? "" : bean.getTarget_au_id(),
                bean != null && bean.isTid(), new FollowCallback() {
                    @Override
                    public void onFollowed() {
                        // Only a known bean is updated in place; without one, nothing local
                        // changes.
                        if (bean != null) {
                            bean.setIs_following(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY) {
            // Quote links are enabled again on any return from the editor, including a cancel.
            quoteClickable = true;
            if (resultCode == Activity.RESULT_OK && adapter != null) {
                // The new post becomes the target, so loading from the current end leads showPost
                // to scroll to it.
                postId = data == null ? null : data.getStringExtra("post_id");
                loadPage(adapter.posts.size());
            }
        }
    }

    /** Leaving the thread: the topic counts as read. */
    public void onLeave() {
        // Only a topic marked as having new posts lowers the unread count. The flag is cleared, so
        // a second call does nothing.
        if (topic != null && topic.getNewPost()) {
            topic.setNewPost(false);
            AppEvents.postReduceUnreadTopic();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(quoteFollowReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu until the first page, because the reply and subscribe items depend on flags that
        // page sets.
        if (adapter == null || totalPosts < 0) {
            return;
        }
        if (forumStatus.isLogin() && topic.isCanReply()) {
            menu.add(0, R.id.thread_reply, 0, R.string.reply_title);
        }
        if (forumStatus.isLogin()) {
            menu.add(0, R.id.thread_subscribe, 0, topic.isSubscribe() ? R.string.unsubscribe_topic : R.string.subscribe_topic);
        }
        menu.add(0, R.id.thread_share, 0, R.string.share);
        // The subforum can be looked up only once the first page has given forumId.
        Subforum subforum = forumId == null ? null : forumStatus.getForumById(getActivity(), forumId);
        if (forumStatus.isLogin() && forumStatus.isSubscribeForum() && subforum != null) {
            menu.add(0, R.id.thread_subscribe_forum, 0, ForumManager.isSubscribed(getActivity(), forumStatus.tapatalkForum, subforum)
                    ? R.string.unsubscribe_forum : R.string.subscribe_forum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.thread_reply) {
            // A plain reply: no quote ids and no quoted user.
            startActivityForResult(ReplyActivity.replyIntent(this, null, null, null), REQUEST_REPLY);
        } else if (id == R.id.thread_subscribe) {
            new TopicMoreMenu(getActivity(), forumStatus, topic).onClick(
                    topic.isSubscribe() ? TopicMoreMenu.UNSUBSCRIBE : TopicMoreMenu.SUBSCRIBE, null);
        } else if (id == R.id.thread_share) {
            new TopicMoreMenu(getActivity(), forumStatus, topic).onClick(TopicMoreMenu.SHARE, null);
        } else if (id == R.id.thread_subscribe_forum) {
            // Checked at click time, so the action is the opposite of the current state.
            boolean subscribed = ForumManager.isSubscribed(getActivity(), forumStatus.tapatalkForum,
                    forumStatus.getForumById(getActivity(), forumId));
            subscriptionPrompt.subscribeForum(forumId, subscribed ? ForumSubscribeAction.UNSUBSCRIBE : ForumSubscribeAction.SUBSCRIBE);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Rebuilt after any handled item, so the menu reflects whatever state the action changed.
        getActivity().supportInvalidateOptionsMenu();
        return true;
    }

    // Multi-select: a long press adds or removes a post; the action mode quotes the selected ones.

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PostData post = adapter.getItem(position);
        // remove returns false when the post was not selected; in that case it is added, so each
        // long press toggles the post.
        if (!selection.selectedPosts.remove(post)) {
            selection.selectedPosts.add(post);
        }
        if (selection.actionMode == null) {
            // startSupportActionMode can return null, hence the separate check below.
            selection.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
        }
        if (selection.actionMode != null) {
            // The title shows how many posts are selected.
            selection.actionMode.setTitle(String.valueOf(selection.selectedPosts.size()));
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The quote item appears only for a logged-in user on a topic that allows replies;
        // otherwise the mode only shows the selection.
        if (forumStatus.isLogin() && topic.isCanReply()) {
            menu.add(0, R.id.thread_quote, 0, R.string.quote);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False: the menu does not change after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Ids are joined in selection order with "-"; for example, posts 12 and 15 give "12-15".
        StringBuilder ids = new StringBuilder();
        for (PostData post : selection.selectedPosts) {
            ids.append(ids.length() == 0 ? "" : "-").append(post.getPostId());
        }
        startActivityForResult(ReplyActivity.replyIntent(this, ids.toString(), null, null), REQUEST_REPLY);
        // Ending the mode clears the selection through onDestroyActionMode.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs both after quoting and when the user closes the mode, so the selection never
        // outlives the mode.
        selection.selectedPosts.clear();
        selection.actionMode = null;
        adapter.notifyDataSetChanged();
    }
}
