/*
 * Builds GET requests to the follow web services, and for follows of forum users and app accounts
 * posts the follow_user event so open screens update. Every request names its follower through
 * me(), which depends on whether the user is logged in to the stored forum with that id.
 * followUser and followTapatalkUser pair a request with the event. followForumUser and the
 * unfollow*User methods post only the event. The on*, add and remove methods route to these.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Following forum users and app accounts through the web services (/v1/user/follow_check, follow,
 * unfollow), and telling the app's screens (the follow_user event) when a user was followed or
 * unfollowed. Each request names its follower as "me" (see me()).
 */
public final class FollowActions {
    private static final String HOST = "https://apis.app.example";

    /**
     * The follower for the web services: the forum member ("fid-uid") when logged in to that stored
     * forum, else the app account ("au" + auid).
     */
    public static String me(Context context, String fid) {
        // Looks the forum up in the user's stored forums; a forum that is not stored counts as not
        // logged in.
        TapatalkForum forum = ForumManager.getForumById(context, fid);
        // For forum 12 with user id 345 this gives "12-345"; otherwise, with auid 7, it gives
        // "au7".
        return forum != null && !StringUtil.isEmpty(forum.getUserId()) ? fid + "-" + forum.getUserId()
                : "au" + AccountManager.getInstance(context).getAuid();
    }

    /** The follow status of the users given as "fid-uid" pairs joined by commas. */
    public void fetchFollowStatus(Activity activity, String ids, final FollowCheckCallback callback) {
        // The follower comes from the forum id of the first pair. For ids "12-345,12-678", split
        // gives "12", so me is resolved for forum 12.
        new HttpRequester(activity).get(HOST + "/v1/user/follow_check?ids=" + StringUtil.encode(ids)
                + "&me=" + StringUtil.encode(me(activity, ids.split("-")[0])),
                new AjaxResponseListener() {
                    @Override
                    public void onResult(Object result) {
                        // A missing answer, a missing data object and a missing profiles array all
                        // reach the callback as null.
                        JSONObject data = result == null ? null : ((JSONObject) result).optJSONObject("data");
                        JSONArray list = data == null ? null : data.optJSONArray("profiles");
                        if (list == null) {
                            callback.onFollowChecked(null);
                            return;
                        }
                        ArrayList<ProfilesCheckFollowBean> profiles = new ArrayList<ProfilesCheckFollowBean>();
                        // One bean per profile entry, kept in the service's order.
                        for (int i = 0; i < list.length(); i++)
                            profiles.add(new ProfilesCheckFollowBean(list.optJSONObject(i)));
                        callback.onFollowChecked(new FollowCheckResult(profiles));
                    }
                });
    }

    /** Follows a forum user; a user without an app account is also followed on the forum side. */
    public static void followUser(Activity activity, ForumStatus forumStatus, String uid, String name, String auId,
                                  boolean isTid, FollowCallback callback) {
        // Sends the follow with no follower uid or name; the request carries fid, uid, au_id, name
        // and me.
        follow(activity, forumStatus.getForumId(), uid, auId, name, 0, "", isTid, callback);
        // The event is posted as soon as the request is sent, without waiting for its answer.
        if (!isTid) followForumUser(activity, forumStatus, uid, name);
    }

    public static void follow(Context context, String fid, String uid, String auId, String name, int myUid,
                              String myName, boolean isTid, final FollowCallback callback) {
        new HttpRequester(context).get(HOST + "/v1/user/follow?fid=" + fid + "&uid=" + StringUtil.encode(uid)
                + "&au_id=" + StringUtil.encode(auId) + "&name=" + StringUtil.encode(name) + "&me=" + StringUtil.encode(me(context, fid)),
                new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // The callback runs only when the answer's status is true; a failed or missing
                // answer produces no call.
                if (callback != null && result != null && ((JSONObject) result).optBoolean("status"))
                    callback.onFollowed();
            }
        });
    }

    public static void unfollow(Context context, String fid, String uid, String auId, FollowCallback callback) {
        new HttpRequester(context).get(HOST + "/v1/user/unfollow?fid=" + fid + "&uid=" + StringUtil.encode(uid)
                + "&au_id=" + StringUtil.encode(auId) + "&me=" + StringUtil.encode(me(context, fid)), null);
    }

    /**
     * Short form with an empty name and isTid false.
     */
    public static void follow(Context context, String fid, String uid, String auId, FollowCallback callback) {
        follow(context, fid, uid, auId, "", 0, "", false, callback);
    }

    /** Follows an app account itself. */
    public static void followTapatalkUser(Context context, int auId, String name) {
        // Sends fid and uid "0" with the account id as au_id and no callback.
        follow(context, "0", "0", String.valueOf(auId), name, 0, "", true, null);
        // Posted right away, before any answer arrives.
        AppEvents.postFollowUser(String.valueOf(auId), true);
    }

    public static void unfollow(Context context, String fid, String uid, String auId, String name, int myUid,
                                String myName, boolean isTid, FollowCallback callback) {
        unfollow(context, fid, uid, auId, callback);
    }

    public static void addFollowing(Activity activity, String fid, String uid, String auId, String name, int myUid,
                                    int myAuId, boolean isTid, FollowCallback callback) {
        follow(activity, fid, uid, auId, name, myUid, String.valueOf(myAuId), isTid, callback);
    }

    public static void removeFollowing(Activity activity, String fid, String uid, String auId, FollowCallback callback) {
        unfollow(activity, fid, uid, auId, callback);
    }

    /**
     * These on* methods route to the event-only methods below.
     */
    public static void onForumUserFollowed(Activity activity, ForumStatus forumStatus, String uid, String name) {
        followForumUser(activity, forumStatus, uid, name);
    }

    public static void onForumUserUnfollowed(Activity activity, ForumStatus forumStatus, int uid, String name) {
        unfollowForumUser(activity, forumStatus, uid, name);
    }

    public static void onTapatalkUserUnfollowed(Activity activity, int auId, String name) {
        unfollowTapatalkUser(activity, auId, name);
    }

    /**
     * No request is sent here; only the follow_user event with the uid and true is posted.
     */
    public static void followForumUser(Context context, ForumStatus forumStatus, String uid, String name) {
        AppEvents.postFollowUser(uid, true);
    }

    /**
     * No request is sent here; only the follow_user event with false is posted.
     */
    public static void unfollowForumUser(Context context, ForumStatus forumStatus, int uid, String name) {
        AppEvents.postFollowUser(String.valueOf(uid), false);
    }

    public static void unfollowTapatalkUser(Context context, int auId, String name) {
        AppEvents.postFollowUser(String.valueOf(auId), false);
    }
}
