/*
 * Builds one post from a get_thread entry map and carries it through display and the user's
 * actions. The constructor reads each field with a default, copies the like and thank user lists,
 * and parses the content once into blocks. The PostEditorHost methods let rendering store the
 * attachment view and the images it has finished. Like, unlike and thank each start a forum call
 * with this object as listener, and onResponse changes local state and refreshes the thread's
 * adapter only after the forum accepts. Every action goes through the owning ThreadData for its
 * forum status, activity and adapter.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkpro.forum.thread.ReplyActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadData;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One post of a thread as get_thread answers it, with its rendered views (kept by PostItemView)
 * and its actions: like, unlike and thank (like_post, unlike_post, thank_post; the post changes
 * when the forum accepts) and quote (the reply editor).
 */
public final class PostData implements PostEditorHost, EngineResponseListener {
    public boolean isDeleted;
    public String authorDisplayName;
    public String authorName;
    public boolean isOnline;
    public boolean isApprove;
    public long timeStamp;
    public String replyTime;
    public long edit_time;
    public String edit_name;
    public String edit_reason;
    public ViewGroup attach;
    public String icon_url;
    public boolean canLike;
    public boolean canThank;
    public boolean isLike;
    public boolean isDisableUnlike;
    public LinearLayout postContent;
    /** The content as BBcodeUtil.process blocks. */
    public ArrayList<Object> posts;
    /** The attachments, each a HashMap (content_type, url, filename, filesize). */
    public Object[] attachments;

    /**
     * The owning thread, which every action and answer reads its forum status, activity and
     * adapter from.
     */
    private final ThreadData thread;
    private final String postId;
    private final String authorId;
    private boolean isThank;
    /**
     * Entries are maps keyed userid and username, filled from likes_info and then changed only by
     * a successful like or unlike.
     */
    private final ArrayList<HashMap> likeUsers = new ArrayList<HashMap>();
    private final ArrayList<HashMap> thanksUsers = new ArrayList<HashMap>();
    private final ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    public PostData(ThreadData thread, HashMap map) {
        this.thread = thread;
        ResponseMap m = new ResponseMap(map);
        postId = m.getString("post_id", "");
        authorId = m.getString("post_author_id", "");
        authorName = m.getString("post_author_name", "");
        authorDisplayName = m.getString("post_author_display_name", "");
        icon_url = m.getString("icon_url", "");
        isOnline = m.getBoolean("is_online");
        // is_approved defaults to true, so a forum that never sends it shows every post as
        // approved.
        isApprove = m.getBoolean("is_approved", Boolean.TRUE);
        isDeleted = m.getBoolean("is_deleted");
        replyTime = m.getString("post_time", "");
        // The timestamp field wins when present; otherwise the post_time text is parsed.
        timeStamp = StringUtil.parseTime(m.getString("timestamp", replyTime));
        edit_time = StringUtil.parseTime(m.getString("edit_time", null));
        edit_name = m.getString("editor_name", "");
        edit_reason = m.getString("edit_reason", null);
        canLike = m.getBoolean("can_like");
        isLike = m.getBoolean("is_liked");
        canThank = m.getBoolean("can_thank");
        isThank = m.getBoolean("is_thanked");
        // can_unlike defaults to true, so unliking is disabled only when the forum sends
        // can_unlike false.
        isDisableUnlike = !m.getBoolean("can_unlike", Boolean.TRUE);
        addUsers(likeUsers, map.get("likes_info"));
        addUsers(thanksUsers, map.get("thanks_info"));
        // An empty attachment array becomes null, so accessInlineAttachs gives null both when the
        // key is missing and when it holds no entries.
        attachments = map.get("attachments") instanceof Object[] && ((Object[]) map.get("attachments")).length > 0
                ? (Object[]) map.get("attachments") : null;
        // Parses the content once, with the thread's forum status and its emoji support, so the
        // blocks are not rebuilt on each redraw.
        posts = BBcodeUtil.process(m.getString("post_content", ""), thread.forumStatus, true, true, false, 0, null,
                thread.forumStatus.isSupportEmoji());
    }

    /**
     * Anything that is not an array leaves the list unchanged. Each element is cast to HashMap, so
     * a non-map element throws ClassCastException.
     */
    private static void addUsers(ArrayList<HashMap> list, Object users) {
        if (users instanceof Object[]) {
            for (Object user : (Object[]) users) {
                list.add((HashMap) user);
            }
        }
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public String getPostId() {
        return postId;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isThank() {
        return isThank;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public boolean isCanThank() {
        return canThank;
    }

    /** The app-account like (TapatalkLikeSender): for a signed-in account where the forum has no likes. */
    public boolean isSupportTapatalkLike() {
        // Example: canLike false, canThank false and a signed-in account give true. Any forum like
        // or thank option gives false, whatever the login state.
        return !canLike && !canThank && AccountManager.getInstance(thread.getActivity()).isLogin();
    }

    /** Users as maps of userid and username. */
    public ArrayList<HashMap> getLikeUsers() {
        return likeUsers;
    }

    public ArrayList<HashMap> getThanksUsers() {
        return thanksUsers;
    }

    /** Adds the current forum user to the likers. */
    public void addLikeUser() {
        isLike = true;
        likeUsers.add(self());
    }

    public void removeLikeuser() {
        isLike = false;
        // Walks backwards so that removing index i does not shift entries not yet visited. Every
        // entry carrying the current user's id goes, duplicates included.
        for (int i = likeUsers.size() - 1; i >= 0; i--) {
            if (thread.forumStatus.getUserId().equals(new ResponseMap(likeUsers.get(i)).getString("userid", ""))) {
                likeUsers.remove(i);
            }
        }
    }

    /**
     * A fresh map in the same userid and username shape as the server's entries, using the display
     * name when one is set.
     */
    private HashMap self() {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("userid", thread.forumStatus.getUserId());
        user.put("username", thread.forumStatus.tapatalkForum.getDisplayNameOrUsername());
        return user;
    }

    /** The query of the app-account like: forum, topic, post, author and 1 (like) or 0 (unlike). */
    public String getTapatalkLikeParameter(int likeState) {
        // Example: forum 5, topic 12, post 34, author 7 and likeState 1 give
        // fid=5&tid=12&pid=34&uid=7&like=1, with topic, post and author passed through
        // StringUtil.encode.
        return "fid=" + thread.forumStatus.getForumId() + "&tid=" + StringUtil.encode(thread.topic.getId())
                + "&pid=" + StringUtil.encode(postId) + "&uid=" + StringUtil.encode(authorId) + "&like=" + likeState;
    }

    /** Opens the reply editor with this post quoted. */
    public void actionQuote() {
        thread.startActivityForResult(ReplyActivity.replyIntent(thread, postId, authorId, authorName), ThreadData.REQUEST_REPLY);
    }

    public void discussionviewLikeAction() {
        call("like_post");
    }

    public void unlikePost() {
        call("unlike_post");
    }

    public void discussionviewThankAction() {
        call("thank_post");
    }

    private void call(String method) {
        // A new engine per action, with the post id as the only parameter. The like and thank
        // lists stay untouched here and change only in onResponse.
        new TapatalkEngine(this, thread.forumStatus, thread.getActivity()).call(method, new ArrayList<Object>(Arrays.asList(postId)));
    }

    @Override
    public void onResponse(EngineResponse response) {
        // An answer that is not a map is wrapped as null rather than cast.
        ResponseMap m = new ResponseMap(response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null);
        // Fails on a transport error or a false result. The toast prefers the forum's result_text
        // over the engine's error message, and is skipped once the activity is gone.
        if (!response.isSuccess() || !m.getBoolean("result")) {
            if (thread.getActivity() != null) {
                Toast.makeText(thread.getActivity(), m.getString("result_text", String.valueOf(response.getErrorMessage())),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Branches on the method the answer belongs to. Anything other than like_post and
        // unlike_post is handled as a thank, which is the only other method call sends.
        if ("like_post".equals(response.getMethod())) {
            addLikeUser();
        } else if ("unlike_post".equals(response.getMethod())) {
            removeLikeuser();
        } else {
            isThank = true;
            thanksUsers.add(self());
        }
        // Redraws the thread list so the post shows its new like or thank state.
        thread.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled as soon as the thread no longer has an activity.
        return thread.getActivity() == null;
    }

    @Override
    public void setAttachLay(View v) {
        // The view passed in must be a ViewGroup; the cast throws otherwise.
        attach = (ViewGroup) v;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        imageBeansFinished.add(imageBean);
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    @Override
    public Object[] accessInlineAttachs() {
        return attachments;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }
}
