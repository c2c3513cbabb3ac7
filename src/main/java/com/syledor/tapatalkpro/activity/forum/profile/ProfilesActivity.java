/*
 * Shows and manages one user's profile in one of two modes, chosen in onCreate. It is a forum user
 * when both userInfo and a forum are known, and otherwise an app account identified by auid. Forum
 * mode may load the forum status first, then calls get_user_info and, alongside it, the follow
 * status used for chat; account mode reads the profile over HTTP. Both paths end in showFollow,
 * which stores the follow state and counts in fields that toggleFollow, openList and the result
 * intent read later.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.ProfileActions;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.FinishOnUpActivity;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.TapatalkEngine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user's profile, opened by ProfileOpener: a forum user (extras userInfo with forumStatus, or
 * forum and forumId, whose status is loaded first) read with the forum's get_user_info, or an app
 * account (extra auid) read from the web services' /v1/user/profile. It offers follow/unfollow, the
 * follower and following lists and, for a forum user, a message or conversation and a chat
 * (ProfileActions). A follow change is returned to the caller (tag_user_isfollow, tag_block_auid,
 * tag_block_uid, tag_isblock_user).
 */
public class ProfilesActivity extends FinishOnUpActivity {
    public static final String PROFILE_URL = "https://apis.app.example/v1/user/profile";

    /** Whether a conversation started here may carry attachments (the user is logged in to the forum). */
    public boolean canUpload;
    ForumStatus forumStatus;
    TapatalkForum forum;
    UserInfo userInfo;
    /**
     * Stays "0" when neither an auid extra nor userInfo supplies one; toggleFollow, openList and
     * toUserBean parse it as a number.
     */
    String auid = "0";
    String dataFrom;
    /**
     * These three fields are written only by showFollow; after a toggle they are updated locally,
     * with no new server read.
     */
    boolean following;
    int followers;
    int followingCount;
    /**
     * Set from the first profile in the follow status reply and null until that reply arrives, so
     * a chat tap before then shows the not-supported dialog.
     */
    ProfilesCheckFollowBean checkBean;
    ImageView avatarView;
    TextView nameView;
    TextView infoView;
    TextView followersView;
    TextView followingView;
    TextView followButton;
    View messageButton;
    View chatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.profiles_layout);
        avatarView = (ImageView) findViewById(R.id.profile_avatar);
        nameView = (TextView) findViewById(R.id.profile_name);
        infoView = (TextView) findViewById(R.id.profile_info);
        followersView = (TextView) findViewById(R.id.profile_followers);
        followingView = (TextView) findViewById(R.id.profile_following);
        followButton = (TextView) findViewById(R.id.profile_follow);
        messageButton = findViewById(R.id.profile_message);
        chatButton = findViewById(R.id.profile_chat);
        Intent intent = getIntent();
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        forumStatus = (ForumStatus) intent.getSerializableExtra("forumStatus");
        forum = (TapatalkForum) intent.getSerializableExtra("forum");
        dataFrom = intent.getStringExtra("data_from");
        // An explicit auid extra takes precedence over the one carried inside userInfo.
        if (intent.getStringExtra("auid") != null) {
            auid = intent.getStringExtra("auid");
        } else if (userInfo != null) {
            auid = String.valueOf(userInfo.getAuid());
        }
        // With only a status given, the forum is taken from it, so forum mode needs either a forum
        // or a forum status.
        if (forum == null && forumStatus != null) {
            forum = forumStatus.tapatalkForum;
        }
        // Both stay hidden until get_user_info succeeds, so messaging and chat cannot be started
        // before the forum status and user details exist.
        messageButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        followButton.setOnClickListener(v -> toggleFollow());
        followersView.setOnClickListener(v -> openList(false));
        followingView.setOnClickListener(v -> openList(true));
        messageButton.setOnClickListener(v -> startMessage());
        chatButton.setOnClickListener(v -> startChat());
        // The name and avatar from the extras show at once; a successful reply replaces them
        // later.
        if (userInfo != null && forum != null) {
            nameView.setText(userInfo.getUsername());
            ImageLoader.displayAvatar(userInfo.getUserAvatarUrl(), avatarView, R.drawable.default_profile_avatar);
            if (forumStatus != null) {
                loadForumUser();
            } else {
                // Without a status, the forum status is loaded first and loadForumUser runs only
                // once it succeeds. On failure the profile keeps just the extras and a toast shows
                // the error, or an empty toast when there is no message.
                new ForumStatusLoader(this, forum).load(false, new ForumStatusCallback() {
                    @Override
                    public void onForumStatusLoaded(ForumStatus status) {
                        forumStatus = status;
                        loadForumUser();
                    }

                    @Override
                    public void onForumStatusFailed(boolean isCloudFlare, String errorMsg) {
                        StringUtil.showToast(ProfilesActivity.this, errorMsg == null ? "" : errorMsg);
                    }
                });
            }
        } else {
            // Clearing userInfo makes isForumUser false, so a userInfo given without any forum is
            // treated as an app account.
            userInfo = null;
            loadAccount();
        }
    }

    /**
     * The mode test used by toggleFollow and openList; after onCreate, userInfo is null exactly in
     * account mode.
     */
    boolean isForumUser() {
        return userInfo != null;
    }

    /** get_user_info [user name, user id]; then the follow status for the chat. */
    void loadForumUser() {
        // Callers set forumStatus before this runs. Conversations started here may attach files
        // only while the member is logged in.
        canUpload = forumStatus.isLogin();
        ArrayList params = new ArrayList();
        params.add(StringUtil.formatValue(userInfo.getUsername()));
        params.add(userInfo.getUserid());
        new TapatalkEngine((EngineResponse response) -> {
            // A failed or non-map reply keeps the name and avatar from the extras and puts the
            // error text in the info line, and the buttons stay hidden.
            if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                infoView.setText(response.getErrorMessage());
                return;
            }
            ResponseMap map = new ResponseMap((HashMap) response.getResponse());
            // The reply's username replaces the stored one, so later follow and message calls use
            // the server's spelling; the shown name prefers display_name.
            userInfo.setUsername(map.getString("username", userInfo.getUsername()));
            nameView.setText(map.getString("display_name", userInfo.getUsername()));
            ImageLoader.displayAvatar(map.getString("icon_url", ""), avatarView, R.drawable.default_profile_avatar);
            // The info line is the post count text, followed by " · " and the online label when
            // is_online is true.
            infoView.setText(getString(R.string.profile_posts, map.getInt("post_count"))
                    + (map.getBoolean("is_online") ? " \u00b7 " + getString(R.string.profile_online) : ""));
            // The reply may supply the app account id, which the follow calls and follower lists
            // then use; without it the earlier auid stays.
            auid = map.getString("au_id", auid);
            // Follow is offered only when the user accepts follows (true when the key is absent)
            // and is not the logged-in member, with the user ids compared as strings.
            showFollow(map.getBoolean("i_follow_u"), map.getInt("follower"), map.getInt("following_count"),
                    map.getBoolean("accept_follow", true) && !String.valueOf(forumStatus.getUserId()).equals(userInfo.getUserid()));
            // Messaging also needs a login and the user's accept_pm. The chat button is shown to
            // everyone, and startChat decides later whether chat is possible.
            messageButton.setVisibility(forumStatus.isLogin() && map.getBoolean("accept_pm") ? View.VISIBLE : View.GONE);
            chatButton.setVisibility(View.VISIBLE);
        }, forumStatus, this).call("get_user_info", params);
        // The key joins the forum id and the user id with a dash; forum 12 and user 345 give
        // "12-345". This runs alongside get_user_info, so the two replies can arrive in either
        // order.
        new FollowActions().fetchFollowStatus(this, forum.getId() + "-" + userInfo.getUserid(), (FollowCheckResult result) -> {
            if (result != null && !result.getProfiles().isEmpty()) {
                checkBean = result.getProfiles().get(0);
            }
        });
    }

    /** An app account: its name and counts from the web services. */
    void loadAccount() {
        // The account is addressed as "au" followed by auid, so auid 77 gives user=au77; me
        // carries the viewer's id from FollowActions.me, URL-encoded.
        String url = PROFILE_URL + "?user=au" + auid + "&me=" + StringUtil.encode(FollowActions.me(this, "0"));
        new HttpRequester(this).get(url, new com.syledor.tools.net.AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                // When the response is missing or unsuccessful, data is null, only the info line
                // is set and showFollow is not called, so the counts and follow button keep their
                // layout state.
                JSONObject data = response == null || !response.isSuccess() ? null : response.getData();
                if (data == null) {
                    infoView.setText(response == null ? "" : ((JSONObject) result).optString("description"));
                    return;
                }
                nameView.setText(data.optString("username"));
                ImageLoader.displayAvatar(data.optString("avatar"), avatarView, R.drawable.default_profile_avatar);
                // Follow is offered unless auid equals the signed-in account's own id.
                showFollow(data.optBoolean("is_following"), data.optInt("followers"), data.optInt("following"),
                        StringUtil.toInt(auid) != com.syledor.tapatalkpro.bean.AccountManager.getInstance(ProfilesActivity.this).getAuid());
            }
        });
    }

    /**
     * The only place that sets the follow fields; every later follow action and the result intent
     * read them from here.
     */
    void showFollow(boolean isFollowing, int followerCount, int followingCount, boolean canFollow) {
        following = isFollowing;
        followers = followerCount;
        this.followingCount = followingCount;
        followersView.setText(getString(R.string.followers) + " (" + followers + ")");
        followingView.setText(getString(R.string.following) + " (" + followingCount + ")");
        followButton.setText(following ? R.string.unfollow : R.string.follow);
        followButton.setVisibility(canFollow ? View.VISIBLE : View.GONE);
    }

    void toggleFollow() {
        // Account mode uses "0" for both the forum id and the user id, so there the result's
        // tag_block_uid is "0".
        String fid = isForumUser() ? String.valueOf(forum.getId()) : "0";
        String uid = isForumUser() ? userInfo.getUserid() : "0";
        if (following) {
            // Unfollow first makes the general call with the forum, user and account ids, then the
            // call specific to a forum user or an app account.
            FollowActions.unfollow(this, fid, uid, auid, null);
            if (isForumUser()) {
                FollowActions.unfollowForumUser(this, forumStatus, StringUtil.toInt(uid), userInfo.getUsername());
            } else {
                FollowActions.unfollowTapatalkUser(this, StringUtil.toInt(auid), nameView.getText().toString());
            }
        } else if (isForumUser()) {
            // Following a forum user also passes the viewer's own forum user id, the forum's shown
            // name and whether the target has an account (auid above 0).
            FollowActions.follow(this, fid, uid, auid, userInfo.getUsername(), StringUtil.toInt(forumStatus.getUserId()),
                    forum.getDisplayNameOrUsername(), StringUtil.toInt(auid) > 0, null);
            FollowActions.followForumUser(this, forumStatus, uid, userInfo.getUsername());
        } else {
            FollowActions.followTapatalkUser(this, StringUtil.toInt(auid), nameView.getText().toString());
        }
        // Updated before any call reports back: the flag flips and followers moves by one. For
        // example, unfollowing at 10 followers shows 9. canFollow is true because the button had
        // to be visible to be tapped.
        showFollow(!following, followers + (following ? -1 : 1), followingCount, true);
        // following is read after showFollow, so the extra carries the new state; the caller
        // receives it when this activity finishes.
        setResult(RESULT_OK, new Intent().putExtra("tag_user_isfollow", following).putExtra("tag_block_auid", auid)
                .putExtra("tag_block_uid", uid).putExtra("tag_isblock_user", false));
    }

    /** The followers or followings of this user, for a result like the profile's own. */
    void openList(boolean followingList) {
        Intent intent = new Intent(this, FollowListActivity.class);
        // Forum mode passes the forum, user and status so the list can query the forum. Both modes
        // pass auid and the count shown on the tapped label.
        if (isForumUser()) {
            intent.putExtra("follow_list_type", followingList ? FollowListType.FORUM_PROFILE_FOLLOWING : FollowListType.FORUM_PROFILE_FOLLOWERS);
            intent.putExtra("follow_list_fid", forum.getId().intValue());
            intent.putExtra("follow_list_uid", StringUtil.toInt(userInfo.getUserid()));
            intent.putExtra("follow_list_forumstatus", forumStatus);
        } else {
            intent.putExtra("follow_list_type", followingList ? FollowListType.AUID_PROFILE_FOLLOWING : FollowListType.AUID_PROFILE_FOLLOWERS);
        }
        intent.putExtra("follow_list_auid", StringUtil.toInt(auid));
        intent.putExtra("follow_list_item_count", followingList ? followingCount : followers);
        startActivityForResult(intent, 3);
    }

    /**
     * Builds the message recipient from userInfo, auid and forum, so it is valid only in forum
     * mode, where all three are set.
     */
    UserBean toUserBean() {
        UserBean user = new UserBean();
        user.setUid(StringUtil.toInt(userInfo.getUserid()));
        user.setAuid(StringUtil.toInt(auid));
        user.setForumUsername(userInfo.getUsername());
        user.setForumAvatarUrl(userInfo.getUserAvatarUrl());
        user.setFid(forum.getId().intValue());
        user.setForumName(forum.getName());
        return user;
    }

    /** A conversation where the forum has them, else a private message. */
    void startMessage() {
        if (forumStatus.isSupportConversation()) {
            ProfileActions.startConversationFromProfile(this, toUserBean(), forumStatus, dataFrom);
        } else {
            ProfileActions.startPmFromProfile(this, forumStatus, toUserBean(), dataFrom);
        }
    }

    /** Chat needs the user's app account; otherwise the not-supported dialog. */
    void startChat() {
        // checkBean comes from the follow status reply and chat needs isTid to be true; otherwise,
        // or before that reply, the not-supported dialog shows.
        if (checkBean != null && checkBean.isTid()) {
            ProfileActions.startChatFromProfile(this, forumStatus, new TopicItem(), checkBean, dataFrom);
        } else {
            ProfileActions.showChatNotSupportedDialog(this);
        }
    }
}
