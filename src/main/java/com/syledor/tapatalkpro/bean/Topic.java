/*
 * Holds one topic card's data as a serializable bean. The static parse fills the forum-list fields
 * from a response map. The feed fields (forum id and name, logo, feed type, tag, follow state,
 * reply list) stay null or false until their setters are called. Time can come in up to three keys
 * and is folded into timeStamp as seconds, while lastReplyTime keeps a non-date value as text. The
 * transient textSpanned caches rendered content and is lost whenever the bean is serialized.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topic as shown on a card: in a forum's topic lists, in search results or in the feed (where it
 * also names its forum, feed type and author's app account).
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String postId;
    private String title;
    private String shortContent;
    private String prefix;
    private String subforumName;
    private String iconUrl;
    private String topicImgUrl;
    private String authorId;
    private String authorName;
    private String authorDisplayName;
    private int authorAuid;
    private String authorTidName;
    private String authorTidAvatar;
    private String lastPosterId;
    private String lastPosterName;
    private String lastPosterDisplayName;
    private String lastReplyTime;
    /**
     * Seconds, not milliseconds; parse derives it either from a Date value or from the timestamp
     * text, and leaves it 0 when neither is usable.
     */
    private long timeStamp;
    private int replyCount;
    private int viewCount;
    private boolean newPost;
    private boolean subscribe;
    private boolean redirect;
    private boolean closed;
    /**
     * Starts true, so a topic built without parse, or from a struct lacking is_approved, counts as
     * approved.
     */
    private boolean approved = true;
    private boolean sticked;
    private boolean ann;
    private boolean deleted;
    /**
     * Starts true and parse never touches it, so only a setter call marks a topic as closed to
     * replies.
     */
    private boolean canReply = true;
    private String feedType;
    private String tapatalkForumId;
    private String tapatalkForumName;
    private String forumLogoUrl;
    private String tagDisplay;
    private boolean recommendTag;
    private boolean userCanFollow;
    private boolean userFollowed;
    /**
     * Typed with a wildcard, so every reader must cast each element; parse never fills it.
     */
    private ArrayList<?> replyList;
    /** The short content made displayable, kept so a card is built once. */
    private transient Spanned textSpanned;

    /** A topic struct of the forum's lists (get_topic, get_unread_topic, get_latest_topic, ...). */
    public static Topic parse(java.util.HashMap map) {
        // Wraps the map for typed lookups with fallbacks; the map itself is still read directly
        // below, where a value may be a Date rather than text.
        com.syledor.tools.net.ResponseMap m = new com.syledor.tools.net.ResponseMap(map);
        Topic t = new Topic();
        // A missing topic_id leaves id null, while a missing title falls back to "", so the two
        // differ on absent input.
        t.id = m.getString("topic_id", null);
        t.title = m.getString("topic_title", "");
        t.subforumName = m.getString("forum_name", null);
        t.prefix = m.getString("prefix", null);
        // The topic_author_* keys win; the post_author_* keys fill in only when the topic keys are
        // absent. The fallback lookup runs on every call, whether or not it is used.
        t.authorId = m.getString("topic_author_id", m.getString("post_author_id", null));
        t.authorName = m.getString("topic_author_name", m.getString("post_author_name", null));
        t.iconUrl = m.getString("icon_url", null);
        t.shortContent = m.getString("short_content", null);
        // last_reply_time is preferred; post_time is used only when last_reply_time is absent or
        // null.
        Object time = map.get("last_reply_time") != null ? map.get("last_reply_time") : map.get("post_time");
        if (time instanceof java.util.Date) {
            // A Date becomes whole seconds by integer division: 1,700,000,000,999 ms gives
            // 1,700,000,000.
            t.timeStamp = ((java.util.Date) time).getTime() / 1000L;
        } else if (time != null) {
            // Any other non-null value is kept as text in lastReplyTime, and timeStamp stays 0 for
            // now.
            t.lastReplyTime = String.valueOf(time);
        }
        // StringUtil.parseTime reads the separate timestamp text; its result is checked against 0
        // on the next line.
        long seconds = com.syledor.tapatalkpro.util.StringUtil.parseTime(m.getString("timestamp", null));
        // A nonzero result overrides the Date-derived seconds, while 0 keeps them. So with
        // post_time at 1,700,000,000 s and no timestamp key, timeStamp stays 1,700,000,000.
        t.timeStamp = seconds != 0 ? seconds : t.timeStamp;
        t.replyCount = m.getInteger("reply_number");
        t.viewCount = m.getInteger("view_number");
        // These flags use getBoolean without an explicit fallback, unlike is_approved below.
        t.newPost = m.getBoolean("new_post");
        t.subscribe = m.getBoolean("is_subscribed");
        t.closed = m.getBoolean("is_closed");
        // The is_moved flag is what marks a topic as a redirect here.
        t.redirect = m.getBoolean("is_moved");
        t.sticked = m.getBoolean("is_sticky");
        t.deleted = m.getBoolean("is_deleted");
        // Passes true as the fallback, so an absent is_approved matches the field's initial value.
        t.approved = m.getBoolean("is_approved", Boolean.TRUE);
        // Fields outside these keys (postId, the last poster, the feed data, canReply) keep their
        // initial values.
        return t;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public String getSubforumName() { return subforumName; }
    public void setSubforumName(String subforumName) { this.subforumName = subforumName; }
    /** The author's avatar. */
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getTopicImgUrl() { return topicImgUrl; }
    public void setTopicImgUrl(String topicImgUrl) { this.topicImgUrl = topicImgUrl; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorDisplayName() { return authorDisplayName; }
    public void setAuthorDisplayName(String name) { this.authorDisplayName = name; }
    /** The author's app account id, 0 without one. */
    public int getAuthorAuid() { return authorAuid; }
    public void setAuthorAuid(int authorAuid) { this.authorAuid = authorAuid; }
    public String getAuthorTidName() { return authorTidName; }
    public void setAuthorTidName(String authorTidName) { this.authorTidName = authorTidName; }
    public String getAuthorTidAvatar() { return authorTidAvatar; }
    public void setAuthorTidAvatar(String authorTidAvatar) { this.authorTidAvatar = authorTidAvatar; }
    public String getLastPosterId() { return lastPosterId; }
    public void setLastPosterId(String lastPosterId) { this.lastPosterId = lastPosterId; }
    public String getLastPosterName() { return lastPosterName; }
    public void setLastPosterName(String lastPosterName) { this.lastPosterName = lastPosterName; }
    public String getLastPosterDisplayName() { return lastPosterDisplayName; }
    public void setLastPosterDisplayName(String name) { this.lastPosterDisplayName = name; }
    /** The last reply time as the server wrote it (see StringUtil.parseTime). */
    public String getLastReplyTime() { return lastReplyTime; }
    public void setLastReplyTime(String lastReplyTime) { this.lastReplyTime = lastReplyTime; }
    /** Seconds since 1970, 0 when unknown. */
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public boolean getNewPost() { return newPost; }
    public void setNewPost(boolean newPost) { this.newPost = newPost; }
    public boolean isSubscribe() { return subscribe; }
    public void setSubscribe(boolean subscribe) { this.subscribe = subscribe; }
    public boolean isRedirect() { return redirect; }
    public void setRedirect(boolean redirect) { this.redirect = redirect; }
    public boolean isClosed() { return closed; }
    public void setClosed(boolean closed) { this.closed = closed; }
    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    public boolean isSticked() { return sticked; }
    public void setSticked(boolean sticked) { this.sticked = sticked; }
    public boolean isAnn() { return ann; }
    public void setAnn(boolean ann) { this.ann = ann; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isCanReply() { return canReply; }
    public void setCanReply(boolean canReply) { this.canReply = canReply; }
    /** The kind of feed card ("trending", "global_trend", "tag", ...), null outside the feed. */
    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public String getTapatalkForumId() { return tapatalkForumId; }
    public void setTapatalkForumId(String tapatalkForumId) { this.tapatalkForumId = tapatalkForumId; }
    public String getTapatalkForumName() { return tapatalkForumName; }
    public void setTapatalkForumName(String name) { this.tapatalkForumName = name; }
    public String getForumLogoUrl() { return forumLogoUrl; }
    public void setForumLogoUrl(String forumLogoUrl) { this.forumLogoUrl = forumLogoUrl; }
    public String getTagDisplay() { return tagDisplay; }
    public void setTagDisplay(String tagDisplay) { this.tagDisplay = tagDisplay; }
    public boolean isRecommendTag() { return recommendTag; }
    public void setRecommendTag(boolean recommendTag) { this.recommendTag = recommendTag; }
    public boolean isUserCanFollow() { return userCanFollow; }
    public void setUserCanFollow(boolean userCanFollow) { this.userCanFollow = userCanFollow; }
    public boolean isUserFollowed() { return userFollowed; }
    public void setUserFollowed(boolean userFollowed) { this.userFollowed = userFollowed; }
    /** The latest replies shown under a feed card (TopicReplyInfoBean). */
    public ArrayList<?> getReplyList() { return replyList; }
    public void setReplyList(ArrayList<?> replyList) { this.replyList = replyList; }
    /**
     * Null after deserialization because the field is transient, so callers must be ready to build
     * the span again.
     */
    public Spanned getTextSpanned() { return textSpanned; }
    public void setTextSpanned(Spanned textSpanned) { this.textSpanned = textSpanned; }
}
