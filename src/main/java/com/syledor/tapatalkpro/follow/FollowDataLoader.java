/*
 * Turns a follow list request into one page of UserBean objects delivered through an ApiCallback.
 * Likes lists are cut locally from the user maps given to init, and the callback runs before
 * loadUsers returns. Every other list type builds a URL, fetches it with HttpRequester and parses
 * each user with parseUser in the response listener. init must come before a likes request, or the
 * page comes back empty; a forumStatus, when given, stamps each liker with its forum id and name.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the users of a follow list a page at a time: likers of a post from the user maps given
 * (userid, username), likers of a blog (the blog likers service), and the followers or followings
 * of an app account or a forum user (GET /v1/user/follow_list).
 */
public class FollowDataLoader {
    public static final String FOLLOW_LIST_URL = "https://apis.app.example/v1/user/follow_list";

    private final Activity activity;
    private ArrayList<HashMap> userMaps;
    private ForumStatus forumStatus;

    public FollowDataLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both may be null: null maps give empty likes pages, and a null status leaves the forum
     * fields unset.
     */
    public void init(ArrayList<HashMap> userMaps, ForumStatus forumStatus) {
        this.userMaps = userMaps;
        this.forumStatus = forumStatus;
    }

    public void loadUsers(FollowListType type, int auid, int fid, int uid, int page, int perPage, String blogId,
                          final ApiCallback callback) {
        if (type == FollowListType.LIKES_LIST) {
            ArrayList<UserBean> users = new ArrayList<>();
            // Pages start at 1. Example: page 2 with perPage 20 takes indices 20 to 39, or fewer
            // when the list ends sooner.
            for (int i = (page - 1) * perPage; userMaps != null && i < userMaps.size() && i < page * perPage; i++) {
                ResponseMap map = new ResponseMap(userMaps.get(i));
                UserBean user = new UserBean();
                // A missing id parses from "0"; missing names and icons become empty strings.
                user.setUid(StringUtil.toInt(map.getString("userid", "0")));
                user.setForumUsername(map.getString("username", ""));
                user.setForumAvatarUrl(map.getString("icon_url", ""));
                if (forumStatus != null) {
                    user.setFid(StringUtil.toInt(forumStatus.getForumId()));
                    user.setForumName(forumStatus.tapatalkForum.getName());
                }
                users.add(user);
            }
            // Local paging always reports success, even for an empty page.
            callback.onResult(new ApiResponse(true, users));
            return;
        }
        String url;
        if (type == FollowListType.BLOG_LIKER_LIST) {
            url = FeedSettingsApi.getBlogLikersUrl(activity, String.valueOf(fid), blogId);
        } else {
            // App account lists key the user as "au" plus the account id, so 42 gives "au42";
            // forum lists join fid and uid, so 7 and 3 give "7-3".
            String user = type == FollowListType.AUID_PROFILE_FOLLOWERS || type == FollowListType.AUID_PROFILE_FOLLOWING
                    ? "au" + auid : fid + "-" + uid;
            // Both following types ask for "following"; every other type falls back to
            // "followers".
            String list = type == FollowListType.AUID_PROFILE_FOLLOWING || type == FollowListType.FORUM_PROFILE_FOLLOWING
                    ? "following" : "followers";
            url = FOLLOW_LIST_URL + "?user=" + user + "&list=" + list + "&page=" + page + "&per_page=" + perPage + "&me="
                    + StringUtil.encode(FollowActions.me(activity, String.valueOf(fid)));
        }
        new HttpRequester(activity).get(url, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                JSONObject data = response == null || !response.isSuccess() ? null : response.getData();
                // Any failed or unreadable response reaches the caller as a failure with no users.
                if (data == null) {
                    callback.onResult(new ApiResponse(false, null));
                    return;
                }
                // Blog liker responses carry "likers" and the others "users"; a missing array
                // yields an empty successful page.
                JSONArray array = data.has("likers") ? data.optJSONArray("likers") : data.optJSONArray("users");
                ArrayList<UserBean> users = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    users.add(parseUser(array.optJSONObject(i)));
                }
                callback.onResult(new ApiResponse(true, users));
            }
        });
    }

    /** A user of the web services (au_id, username, avatar, vip, fid, uid, forum_name, forum_username, is_following). */
    public static UserBean parseUser(JSONObject json) {
        UserBean user = new UserBean();
        // optInt gives 0 for a missing id, so a user without au_id is not marked as an app account
        // below.
        user.setAuid(json.optInt("au_id"));
        user.setFid(json.optInt("fid"));
        user.setUid(json.optInt("uid"));
        user.setTapaUsername(json.optString("username"));
        user.setTapaAvatarUrl(json.optString("avatar"));
        // The forum username falls back to the account username, and one avatar serves both.
        user.setForumUsername(json.optString("forum_username", json.optString("username")));
        user.setForumAvatarUrl(json.optString("avatar"));
        user.setForumName(json.optString("forum_name"));
        user.setViewStatus(json.optInt("vip"));
        user.setIsTapaUser(user.getAuid() > 0);
        user.setIsFollowing(json.optBoolean("is_following"));
        return user;
    }
}
