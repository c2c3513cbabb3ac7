/*
 * Builds named ParamBundle events and posts them on the default greenrobot EventBus, one static
 * method per event, so that parts of the app can signal each other without holding references.
 * Every event is the same ParamBundle type, so each ParamBundle subscriber receives all of them
 * and must tell them apart by the name given to the constructor. Most names share the
 * "com.syledor.tapatalkadslgate.activity|" prefix, but a few have none, and only the exact string
 * tells events apart. Extra values go in under string keys, with primitives boxed first, and a
 * receiver must read them back under the same keys.
 */
package com.syledor.tapatalkpro.util;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static helpers; no state is kept between posts.
 */
public final class AppEvents {

    /**
     * Posts an event that carries only its name, for cases where a receiver needs just the signal.
     */
    private static void postEvent(String eventName) {
        EventBus.getDefault().post(new ParamBundle(eventName));
    }

    public static void postDeleteChatImage(String bmessageid, String from) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|delete_chat_image");
        e.put("bmessageid", bmessageid);
        e.put("from", from);
        EventBus.getDefault().post(e);
    }

    public static void postRefreshChatImage() {
        postEvent("com.syledor.tapatalkadslgate.activity|refresh_chat_image");
    }

    /**
     * The count is boxed before storage, so a reader of "unread_topic_count" gets an Integer
     * object; for example, 5 becomes Integer 5.
     */
    public static void postUnreadTopicCount(int unreadTopicCount) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_unread_topic");
        e.put("unread_topic_count", Integer.valueOf(unreadTopicCount));
        EventBus.getDefault().post(e);
    }

    public static void postReduceUnreadTopic() {
        // Builds the bundle directly instead of calling postEvent, which gives the same name-only
        // event.
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|reduce_unread_topic");
        EventBus.getDefault().post(e);
    }

    public static void postConfirmProfileInfo() {
        postEvent("com.syledor.tapatalkadslgate.activity|confirm_profile_info");
    }

    public static void postHometabUpdate() {
        postEvent("com.syledor.tapatalkadslgate.activity|update_hometab");
    }

    public static void postMarkNotificationsRead() {
        // This name has no package prefix, unlike most names in this class.
        postEvent("mark_notification_allread");
    }

    public static void postChatFollowForum() {
        postEvent("com.syledor.tapatalkadslgate.activity|chat_follow_forum");
    }

    public static void postMarkConversationUnread(Conversation conversation, int position) {
        // Uses the same two keys as postDeleteConversation, "conversation" and "position", so both
        // events can be read the same way.
        ParamBundle ev = new ParamBundle("com.syledor.tapatalkadslgate.activity|mark_unread_conversation");
        ev.put("conversation", conversation);
        ev.put("position", Integer.valueOf(position));
        EventBus.getDefault().post(ev);
    }

    public static void postMarkChatroomRead(String forumid) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|mark_chatroom_read");
        // The forum id goes under "roomid", not "forumid"; postLoadChatroomMessages and
        // postNewChatMessage also put their room or thread id under "roomid".
        e.put("roomid", forumid);
        EventBus.getDefault().post(e);
    }

    public static void postUpdateForumList() {
        // Shares its event name with postForumListUpdate but adds no values, so a receiver of that
        // name may find "data_list", "should_sync" and "is_timeOut" absent.
        postEvent("com.syledor.tapatalkadslgate.activity|update_forum_list");
    }

    public static void postFollowUser(String userId, boolean isFollow) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|follow_user");
        e.put("userid", userId);
        // The flag is boxed to Boolean; postForumProfileFollow uses the same "isfollow" key.
        e.put("isfollow", Boolean.valueOf(isFollow));
        EventBus.getDefault().post(e);
    }

    public static void postLoadNewChatroom(String roomsupdate) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|load_newchatroom");
        e.put("rooms_updated", roomsupdate);
        EventBus.getDefault().post(e);
    }

    public static void postLoadChatroomMessages(String roomId, String lastMsgId) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|load_chatroom_message");
        e.put("roomid", roomId);
        e.put("last_msgid", lastMsgId);
        EventBus.getDefault().post(e);
    }

    public static void postUnreadMessageCount(int unreadCount) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_message_status");
        e.put("unread_msg_count", Integer.valueOf(unreadCount));
        EventBus.getDefault().post(e);
    }

    public static void postForumListUpdate(ArrayList<ForumListItem> list, boolean shouldSync, boolean isTimeOut) {
        // Carries the list and two boxed flags under the same name that postUpdateForumList sends
        // with no values.
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_forum_list");
        e.put("data_list", list);
        e.put("should_sync", Boolean.valueOf(shouldSync));
        e.put("is_timeOut", Boolean.valueOf(isTimeOut));
        EventBus.getDefault().post(e);
    }

    public static void postForumSearchRefresh(AdvancedSearchCriteria criteria) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|refresh_forumsearch");
        e.put("advance_search_contrast", criteria);
        EventBus.getDefault().post(e);
    }

    public static void postForumList(ArrayList<Subforum> list, boolean isParseError) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|get_forum");
        e.put("data_list", list);
        // Key strings must be matched exactly by the reader, for example "isparseeor" for the
        // parse-error flag.
        e.put("isparseeor", Boolean.valueOf(isParseError));
        EventBus.getDefault().post(e);
    }

    public static void postDeleteChatroom(String threadId) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|delete_chatroom");
        e.put("threadid", threadId);
        EventBus.getDefault().post(e);
    }

    public static void postRefreshChatroom() {
        postEvent("com.syledor.tapatalkadslgate.activity|refresh_chatroom");
    }

    public static void updateThreadUserStatus(BThread thread, ChatUserStatus chatUserStatus) {
        // Unlike most methods here, the name has no post prefix, but it posts in the same way,
        // with the thread under "bthread" and the status under "chatuserstatus".
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_chat_bthread");
        e.put("bthread", thread);
        e.put("chatuserstatus", chatUserStatus);
        EventBus.getDefault().post(e);
    }

    public static void postCategorySubforums(ArrayList<Subforum> list) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|get_category_subforum");
        // The "data_list" key is also used by postForumList and postForumListUpdate, but under
        // different event names.
        e.put("data_list", list);
        EventBus.getDefault().post(e);
    }

    public static void postNewChatMessage(String threadId, BMessage bmessage) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|new_chat_message");
        // The thread id goes under "roomid", the key used for chat room ids elsewhere in this
        // class.
        e.put("roomid", threadId);
        e.put("bmessage", bmessage);
        EventBus.getDefault().post(e);
    }

    public static void postUpdateSubforum() {
        postEvent("com.syledor.tapatalkadslgate.activity|update_subforum");
    }

    public static void postSubscribeTopic() {
        postEvent("com.syledor.tapatalkadslgate.activity|subscribe_topic");
    }

    public static void postNewDiscussion(TapatalkForum tapatalkForum, String topicId, String topicTitle,
                                         boolean need_approval) {
        // The whole forum object is stored rather than its id, and need_approval is boxed to
        // Boolean.
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|global_newdiscussion");
        e.put("tapatalkforum", tapatalkForum);
        e.put("topicid", topicId);
        e.put("topictitle", topicTitle);
        e.put("need_approval", Boolean.valueOf(need_approval));
        EventBus.getDefault().post(e);
    }

    public static void postLoginRequest(ForumStatus forumStatus) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|login_request");
        e.put("forumstatus", forumStatus);
        EventBus.getDefault().post(e);
    }

    public static void postUnsubscribeTopic() {
        postEvent("com.syledor.tapatalkadslgate.activity|unsubscrbe_topic");
    }

    public static void postDeleteTopic(Topic topic) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|delete_topic");
        e.put("topic", topic);
        EventBus.getDefault().post(e);
    }

    public static void postDeleteConversation(Conversation conversation, int position) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|delete_conversation");
        e.put("conversation", conversation);
        e.put("position", Integer.valueOf(position));
        EventBus.getDefault().post(e);
    }

    public static void postDeleteOrLogoutForum(String id) {
        // One event covers both deleting and logging out of a forum, and only the id is sent, so a
        // receiver cannot tell the two cases apart from this event.
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|del_or_logout_forum");
        e.put("forumid", id);
        EventBus.getDefault().post(e);
    }

    public static void onMarkAllRead() {
        // Despite the on prefix, this posts an event rather than handling one.
        postEvent("com.syledor.tapatalkadslgate.activity|home_markallread");
    }

    /**
     * The forum could not be reached (no network) while opening it.
     */
    public static void onForumUnavailable(String forumId) {
        // Like onMarkAllRead, this posts despite its name, and sends the id under "forumid".
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|forum_unavailable");
        e.put("forumid", forumId);
        EventBus.getDefault().post(e);
    }

    public static void postHomeMarkAsRead() {
        postEvent("com.syledor.tapatalkadslgate.activity|home_mark_as_read");
    }

    public static void postNotificationBadgeUpdate() {
        postEvent("com.syledor.tapatalkadslgate.activity|notificationtab_update_badge");
    }

    public static void postRefreshFeedlist() {
        postEvent("com.syledor.tapatalkadslgate.activity|refresh_feedlist");
    }

    public static void postFloatingButtonUpdate() {
        postEvent("com.syledor.tapatalkadslgate.activity|update_floating_button");
    }

    public static void postForumProfileFollow(String forumId, boolean isFollow) {
        // FollowForumHelper.followFromMenu posts this with the forum id as a string and the follow
        // state that resulted.
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|forum_profile_follow_forum");
        e.put("forumid", forumId);
        e.put("isfollow", Boolean.valueOf(isFollow));
        EventBus.getDefault().post(e);
    }

    public static void postBlogListUpdate(int position, BlogListItem bloglist) {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_bloglist");
        // The position is boxed to Integer and sent with the list item under "bloglistItem".
        e.put("position", Integer.valueOf(position));
        e.put("bloglistItem", bloglist);
        EventBus.getDefault().post(e);
    }

    public static void postUpdateMsgTabAfterAuinfo() {
        ParamBundle e = new ParamBundle("com.syledor.tapatalkadslgate.activity|update_msg_tab_after_auinfo");
        EventBus.getDefault().post(e);
    }

    public static void postDeletePhoto(MyPhotoBean photo) {
        ParamBundle e = new ParamBundle("myphotos_delete_photo");
        // Parameters are set as one new map instead of being added with put.
        HashMap<String, Object> params = new HashMap();
        // The photo must be non-null because its dateline is read here, and only the dateline is
        // sent; the event name has no package prefix.
        params.put("dateline", photo.getDateline());
        e.setParams(params);
        EventBus.getDefault().post(e);
    }

    public static void postSaveProfile(boolean saveProfile) {
        ParamBundle e = new ParamBundle("save_profile");
        // Same pattern as postDeletePhoto: a one-entry map holding the boxed flag under
        // "saveprofile" is set as a whole.
        HashMap<String, Object> params = new HashMap();
        params.put("saveprofile", Boolean.valueOf(saveProfile));
        e.setParams(params);
        EventBus.getDefault().post(e);
    }

    public static void postUpdateEmail() {
        postEvent("update_email");
    }

    public static void postUpdateAppTab() {
        // A name-only event without the package prefix, like postUpdateEmail.
        postEvent("eventname_update_app_tab");
    }
}
