/*
 * Builds GET URLs for the settings web services as plain strings; nothing is sent here. Each
 * method joins the fixed host, a service path and the query parameters. Free text goes through
 * encode, while fids and numbers go in as given and the two pre-encoded names go in unchanged.
 * Callers send the URL themselves and read the status/data answer.
 */
package com.syledor.tools.api;

import android.content.Context;

import java.net.URLEncoder;

/**
 * URLs of the web services for feed, push, subforum-subscription, blog-like and share settings.
 * Flags are 1/0; -1 in a feed setting means "leave unchanged". Each answers
 * {"status": true|false, "data": {...}}.
 */
public final class FeedSettingsApi {
    private static final String HOST = "https://apis.app.example";

    private FeedSettingsApi() {
    }

    public static String getForumFeedSettingUrl(Context context, String fid, int blog, int trending, int newDiscussion) {
        // The three flags go in as given, so -1 reaches the service for any setting that should be
        // kept.
        return HOST + "/v1/feed/settings?fid=" + fid + "&blog=" + blog + "&trending=" + trending
                + "&new_post=" + newDiscussion;
    }

    public static String getSubforumFeedSettingUrl(Context context, String fid, String sfid, int newDiscussion, int reply) {
        // Unlike the forum-level URL, this one carries new_discussion and reply rather than blog,
        // trending and new_post, and it encodes the subforum id.
        return HOST + "/v1/feed/settings?fid=" + fid + "&sfid=" + encode(sfid) + "&new_discussion=" + newDiscussion
                + "&reply=" + reply;
    }

    public static String buildPushSetting(Context context, String key, int value) {
        // The key is encoded, while the value is a raw int. For example, key "a b" with value 1
        // gives ?a+b=1.
        return HOST + "/v1/push/settings?" + encode(key) + "=" + value;
    }

    public static String getLikeBlogUrl(Context context, String fid, String blogId, String title) {
        return HOST + "/v1/blog/like?fid=" + fid + "&blog_id=" + encode(blogId) + "&title=" + encode(title);
    }

    public static String getUnlikeBlogUrl(Context context, String fid, String blogId, String title) {
        return HOST + "/v1/blog/unlike?fid=" + fid + "&blog_id=" + encode(blogId) + "&title=" + encode(title);
    }

    /** A blog's room: {"room_id","room_name","room_type","comments","likes","liked","user_status"}. */
    public static String getBlogRoomUrl(Context context, String fid, String blogId) {
        return HOST + "/v1/blog/room?fid=" + fid + "&blog_id=" + encode(blogId);
    }

    /** The users who liked a blog: {"likers":[{"au_id","username","avatar"}]}. */
    public static String getBlogLikersUrl(Context context, String fid, String blogId) {
        return HOST + "/v1/blog/likers?fid=" + fid + "&blog_id=" + encode(blogId);
    }

    /** encodedName is already URL-encoded by the caller. */
    public static String buildSubscribeSubforumRequest(Context context, int fid, String sfid, String encodedName,
                                                       boolean subOnly, int level) {
        // encodedName goes in untouched, so passing it through encode first would encode it twice
        // and turn % into %25. subOnly becomes 1 or 0.
        return HOST + "/v1/subforum/subscribe?fid=" + fid + "&sfid=" + encode(sfid) + "&name=" + encodedName
                + "&sub_only=" + (subOnly ? 1 : 0) + "&level=" + level;
    }

    public static String buildUnsubscribeSubforumRequest(Context context, String fid, String sfid) {
        return HOST + "/v1/subforum/unsubscribe?fid=" + fid + "&sfid=" + encode(sfid);
    }

    /** encodedAuthorName is already URL-encoded by the caller. */
    public static String buildShareRequest(Context context, boolean markUnread, String fid, String topicId,
                                           String postId, String authorId, String encodedAuthorName, String subject,
                                           int replyCount, String postTime, String viewCount, String lastReplyTime,
                                           String action, String description) {
        // Every free-text field except the author name is encoded here. A null field is sent as an
        // empty parameter. mark_unread comes last, as 1 or 0.
        return HOST + "/v1/feed/share?fid=" + fid + "&topic_id=" + encode(topicId) + "&post_id=" + encode(postId)
                + "&author_id=" + encode(authorId) + "&author_name=" + encodedAuthorName + "&subject=" + encode(subject)
                + "&reply_count=" + replyCount + "&post_time=" + encode(postTime) + "&view_count=" + encode(viewCount)
                + "&last_reply_time=" + encode(lastReplyTime) + "&action=" + encode(action)
                + "&description=" + encode(description) + "&mark_unread=" + (markUnread ? 1 : 0);
    }

    /**
     * URLEncoder form-encodes, so a space becomes + and & becomes %26: "a b&c" gives "a+b%26c".
     * Null input and any encoding failure give an empty string, so the parameter is still sent,
     * only empty.
     */
    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
