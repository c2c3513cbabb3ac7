/*
 * Shows one blog post with its comments, likers and room stats in a single list. It first needs a
 * forum status: one is loaded when the launch intent sets need_get_config, otherwise a bare one is
 * built locally, and a failed load takes the bare path too. It then creates the adapter and fires
 * four independent requests: post, comments, likers and room. Each callback writes its part into
 * the adapter and calls rebuildItems, so results may arrive in any order and the list is rebuilt
 * after each one.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.ads.ForumAdCampaign;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.BlogPostBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.follow.ApiCallback;
import com.syledor.tapatalkpro.follow.ApiResponse;
import com.syledor.tapatalkpro.follow.FollowDataLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The blog post screen inside BlogActivity. It gets the forum's status (with its config when the
 * launch asks for it), then loads the post and its comments from the blog site
 * (<cms>/index.php?tapatalk=blog|comments&blog_id=), and the post's room (stats, chat messages)
 * and likers from the web services, and shows them through BlogDetailAdapter.
 */
public final class BlogDetailFragment extends BaseFragment implements ForumStatusCallback, RoomCallback {
    private TapatalkForum forum;
    private String blogId;
    private String forumId;
    private BlogActivity activity;
    private ListView listView;
    private BlogDetailAdapter adapter;

    /**
     * Packs the launch values into arguments that onActivityCreated reads back; when fid is empty,
     * the forum's own id is used instead.
     */
    public static BlogDetailFragment newInstance(TapatalkForum forum, String blogId, String title, String fid) {
        BlogDetailFragment fragment = new BlogDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("forum", forum);
        args.putString("blogId", blogId);
        args.putString("blogTitle", title);
        args.putString("fid", fid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ListView is the whole view; its adapter is attached only once the forum status
        // is ready.
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BlogActivity) getActivity();
        forum = (TapatalkForum) getArguments().getSerializable("forum");
        blogId = getArguments().getString("blogId");
        activity.setTitle(getArguments().getString("blogTitle"));
        // A list row carries no forum id of its own; the forum it was opened in has it.
        forumId = StringUtil.isEmpty(getArguments().getString("fid")) ? String.valueOf(forum.getId())
                : getArguments().getString("fid");
        // Both branches end in onForumStatusLoaded; when the extra is missing or false, no status
        // is loaded over the network.
        if (activity.getIntent().getBooleanExtra("need_get_config", false))
            new ForumStatusLoader(activity, forum).load(false, this);
        else
            onForumStatusLoaded(null);
    }

    /** The blog's pages need no forum config, so they load with a bare status. */
    @Override
    public void onForumStatusFailed(boolean isCloudFlare, String message) {
        onForumStatusLoaded(null);
    }

    @Override
    public void onForumStatusLoaded(ForumStatus forumStatus) {
        // A null status is replaced by a fresh one that carries only the forum, so the code below
        // never sees null.
        if (forumStatus == null) {
            forumStatus = new ForumStatus(activity);
            forumStatus.tapatalkForum = forum;
        }
        activity.setForumStatus(forumStatus);
        adapter = new BlogDetailAdapter(activity, forumStatus);
        adapter.setBlogId(blogId);
        // The campaign list holds at most one entry: the forum's campaign if AdManager returns
        // one, otherwise the list stays empty.
        ArrayList<ForumAdCampaign> campaigns = new ArrayList<ForumAdCampaign>();
        if (AdManager.getAdCampaign(forumStatus) != null)
            campaigns.add(AdManager.getAdCampaign(forumStatus));
        adapter.setAdCampaigns(campaigns);
        listView.setAdapter(adapter);

        String cms = forumStatus.getCmsUrl(activity);
        // A slash is added only when missing, so a cms ending in /blog and one ending in /blog/
        // both give /blog/index.php?tapatalk=.
        String site = (cms.endsWith("/") ? cms : cms + "/") + "index.php?tapatalk=";
        HttpRequester requester = new HttpRequester(activity);
        // The blog id is encoded before it goes into the query string. The post and comments
        // requests share one requester, and neither waits on the other.
        requester.get(site + "blog&blog_id=" + StringUtil.encode(blogId), new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // A response that is not a JSON object, or that lacks a result object, leaves the
                // header unset and triggers no rebuild.
                JSONObject post = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("result") : null;
                if (post != null) {
                    adapter.setHeaderPost(new BlogPostBean(post));
                    adapter.rebuildItems();
                    adapter.loadImages();
                }
            }
        });
        requester.get(site + "comments&blog_id=" + StringUtil.encode(blogId), new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("result") : null;
                JSONArray list = data == null ? null : data.optJSONArray("comments");
                ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
                // When the comments array is missing, the loop runs zero times, so the adapter
                // still receives an empty list and a rebuild.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    BlogComment comment = new BlogComment();
                    comment.setBlogId(blogId);
                    comment.setUserName(json.optString("username"));
                    comment.setBlogAvatar(json.optString("avatar"));
                    // optString turns a missing field into an empty string, and the date is kept
                    // as the raw timestamp string.
                    comment.setBlogDate(json.optString("timestamp"));
                    comment.setBlogContent(json.optString("content"));
                    comments.add(comment);
                }
                adapter.setComments(comments);
                adapter.rebuildItems();
            }
        });
        // Loads the BLOG_LIKER_LIST for this blog with the account's auid and forumId converted by
        // StringUtil.toInt. Only a successful response updates the adapter; a failure leaves the
        // likers as they were.
        new FollowDataLoader(activity).loadUsers(FollowListType.BLOG_LIKER_LIST,
                AccountManager.getInstance(activity).getAuid(), StringUtil.toInt(forumId), 0, 1, 30, blogId,
                new ApiCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResult(ApiResponse result) {
                        if (result.isSuccess()) {
                            // The unchecked cast expects this list type's response to be an
                            // ArrayList of UserBean.
                            adapter.setLikers((ArrayList<UserBean>) result.getResponse());
                            adapter.rebuildItems();
                        }
                    }
                });
        // The room URL is built from forumId and blogId, and the answer comes back through
        // onRoomLoaded.
        new RoomLoader(activity).load(FeedSettingsApi.getBlogRoomUrl(activity, forumId, blogId), this);
    }

    /**
     * The room's stats and its chat thread. The chat service is not served, so the room brings no
     * chat messages.
     */
    @Override
    public void onRoomLoaded(BlogStats stats) {
        // Null stats leave the adapter untouched and trigger no rebuild.
        if (stats == null)
            return;
        adapter.setBlogStats(stats);
        // Only a non-empty room id gets a chat thread, whose type is copied from the stats before
        // the thread is handed to the adapter.
        if (!StringUtil.isEmpty(stats.getRoomId())) {
            BThread thread = DaoCore.a(BThread.class, stats.getRoomId());
            thread.setType(stats.getRoomType());
            adapter.setChatThread(thread);
        }
        adapter.rebuildItems();
    }
}
