/*
 * Turns conversation answers, given as maps, into app objects. parseList reads a list page and
 * builds each Conversation with its participants keyed by user id. parseConversations then turns a
 * loaded conversation's messages into rows, looking up each author in those participants.
 * parseCacheItems builds message-cache rows straight from a response. Times arrive as
 * java.util.Date values and become seconds or stay dates. Absent strings become "", and absent
 * lists give empty results.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.app.Activity;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Reads the conversation answers: the list (get_conversations: conv_id, conv_subject, reply_count,
 * unread_num, new_post, can_invite, can_upload, last_user_name, last_conv_time, short_content, participants by
 * user id) and the messages of one conversation (get_conversation: msg_id, msg_author_id,
 * msg_content, post_time, timestamp, attachments).
 */
public final class ConversationParser {
    /**
     * No instances; all methods are static.
     */
    private ConversationParser() {
    }

    /** The page of messages of a loaded conversation, each with its author among the participants. */
    public static ArrayList<ConversationData> parseConversations(Conversation conversation, ForumStatus forumStatus,
                                                                 Activity activity) {
        ArrayList<ConversationData> list = new ArrayList<ConversationData>();
        // A conversation whose message list is null gives an empty list rather than failing.
        if (conversation.getConvList() == null) return list;
        for (Object o : conversation.getConvList()) {
            // Each element is cast to HashMap, so an element that is not a map throws
            // ClassCastException.
            HashMap map = (HashMap) o;
            ResponseMap m = new ResponseMap(map);
            ConversationData data = new ConversationData();
            data.setMsgId(m.getString("msg_id", ""));
            data.setMsg_author_id(m.getString("msg_author_id", ""));
            data.setPosts(m.getString("msg_content", ""));
            // post_time becomes whole seconds when it is a Date, and 0 otherwise;
            // 1,700,000,000,500 ms gives 1,700,000,000.
            long seconds = map.get("post_time") instanceof Date ? ((Date) map.get("post_time")).getTime() / 1000 : 0;
            // Stored as the seconds in text, so a missing post_time gives "0".
            data.setPost_time(String.valueOf(seconds));
            // An explicit timestamp key wins. Otherwise the seconds are narrowed to int, which
            // holds values up to 2,147,483,647, so 1,700,000,000 fits.
            data.setTimestamp(m.hasKey("timestamp") ? m.getInt("timestamp") : (int) seconds);
            // Looked up by the author id read above; the result is null when there is no
            // participant map or no entry for that id.
            data.setParticipant(conversation.getPartcipated() == null ? null
                    : conversation.getPartcipated().get(data.getMsg_author_id()));
            // Attachments are set only for a non-empty array, so an empty array leaves the field
            // unset.
            if (map.get("attachments") instanceof Object[] && ((Object[]) map.get("attachments")).length > 0)
                data.setObj_attachment((Object[]) map.get("attachments"));
            list.add(data);
        }
        return list;
    }

    /**
     * Builds one list entry; parseList is its only caller here.
     */
    private static Conversation parseConversation(HashMap map) {
        ResponseMap m = new ResponseMap(map);
        Conversation c = new Conversation();
        c.setConv_id(m.getString("conv_id", ""));
        c.setConv_subject(m.getString("conv_subject", ""));
        // The title starts as a copy of the subject.
        c.setConvTitle(c.getConv_subject());
        c.setShortContent(m.getString("short_content", ""));
        c.setReply_count(m.getInt("reply_count"));
        c.setUnread_num(m.getInt("unread_num"));
        c.setNew_post(m.getBoolean("new_post"));
        c.setCanInvite(m.getBoolean("can_invite"));
        c.setCanUpload(m.getBoolean("can_upload"));
        // Participants arrive as a map from user id to a map of fields. The map is stored as it is
        // and also turned into Participant objects under the same keys.
        if (map.get("participants") instanceof HashMap) {
            HashMap<String, Object> raw = (HashMap<String, Object>) map.get("participants");
            c.setHashMapPartciated(raw);
            HashMap<String, Participant> participants = new HashMap<String, Participant>();
            for (String userId : raw.keySet()) {
                // Each value is cast to HashMap; a missing username or icon_url becomes "".
                ResponseMap p = new ResponseMap((HashMap) raw.get(userId));
                Participant participant = new Participant();
                participant.setUserId(userId);
                participant.setUserName(p.getString("username", ""));
                participant.setIcon_url(p.getString("icon_url", ""));
                participants.put(userId, participant);
            }
            // Without a participants map neither setter is called, so parseConversations then
            // gives every message a null participant.
            c.setPartcipated(participants);
        }
        return c;
    }

    /** One page of the conversation list with its totals. */
    public static ConversationListBean parseList(HashMap map) {
        ResponseMap m = new ResponseMap(map);
        ConversationListBean bean = new ConversationListBean();
        // The totals come from the page's top level, independent of how many entries the list
        // holds.
        bean.totalCount = m.getInt("total_conversation_num");
        bean.unreadCount = m.getInt("total_unread_num");
        // A missing or non-array list adds nothing, but the totals above are still set.
        if (map.get("list") instanceof Object[])
            for (Object o : (Object[]) map.get("list")) bean.conversations.add(parseConversation((HashMap) o));
        return bean;
    }

    /** The conversations of a get_conversations answer as message-cache rows of the forum. */
    public static ArrayList<ConversationCacheItem> parseCacheItems(EngineResponse response, TapatalkForum forum) {
        ArrayList<ConversationCacheItem> items = new ArrayList<ConversationCacheItem>();
        // A failed answer, or one that is not a map, gives an empty list.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) return items;
        Object list = ((HashMap) response.getResponse()).get("list");
        if (list instanceof Object[])
            for (Object o : (Object[]) list) {
                HashMap map = (HashMap) o;
                ResponseMap m = new ResponseMap(map);
                // Arguments are positional and must follow the constructor's order. The forum id
                // goes in as text, and last_conv_time stays a Date when it is one and is null
                // otherwise.
                items.add(new ConversationCacheItem(String.valueOf(forum.getId()), null, m.getString("conv_id", ""),
                        m.getString("conv_subject", ""), m.getString("short_content", ""),
                        m.getString("last_user_name", ""), m.getString("icon_url", ""),
                        map.get("last_conv_time") instanceof Date ? (Date) map.get("last_conv_time") : null,
                        m.getBoolean("new_post")));
            }
        return items;
    }
}
