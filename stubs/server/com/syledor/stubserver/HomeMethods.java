// Stand-in for what the forum home screen asks: the forum's XML-RPC mark_all_as_read, and the web services'
// forum initiate data (/v1/forum/initiate: the member's unread notifications, the forum's chat room and the
// member's standing in it) and a forum's own menu and tabs (/v1/forum/rebranding), computed from State.
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeMethods {

    /** The home screen's state (ServiceState.home). */
    public static final class State {
        /** Forum id to its chat room: room_id, room_name, room_logo, room_type; members and banned hold forum user ids. */
        public final Map<String, Map<String, Object>> chatRooms = new LinkedHashMap<>();
        /** Notifications: fid, uid, read (Boolean). */
        public final List<Map<String, Object>> notifications = new ArrayList<>();
        /** Forum id to its own menu and tabs: forum_name, logo, tab_list (name, menu_id, display_name, value, order). */
        public final Map<String, Map<String, Object>> rebranding = new LinkedHashMap<>();
    }

    private HomeMethods() {
    }

    static void register(StubServer s) {
        ForumState f = s.forum;
        State home = s.services.home;
        // Param: the subforum id, or none for the whole forum.
        s.forumMethods.put("mark_all_as_read", call -> {
            if (call.user == null) {
                return map("result", false, "result_text", bytes("You are not logged in."));
            }
            String subforumId = call.text(0);
            for (Map<String, Object> t : f.topics) {
                if (subforumId == null || subforumId.equals(t.get("forum_id"))) {
                    f.readTopics.computeIfAbsent(call.user, k -> new HashSet<>()).add((String) t.get("topic_id"));
                }
            }
            return map("result", true, "result_text", bytes(""));
        });
        s.servicePaths.put("/v1/forum/initiate", q -> {
            String fid = q.get("fid");
            String uid = q.getOrDefault("uid", "");
            int unread = 0;
            for (Map<String, Object> n : home.notifications) {
                unread += fid.equals(n.get("fid")) && uid.equals(n.get("uid")) && !Boolean.TRUE.equals(n.get("read")) ? 1 : 0;
            }
            Map<String, Object> room = home.chatRooms.get(fid);
            Map<String, Object> data = map("unread_notification_count", unread, "tt_invite", false, "chat_user_status", "NORMAL");
            if (room != null) {
                data.put("chat_room", map("room_id", room.get("room_id"), "room_name", room.get("room_name"),
                        "room_logo", room.get("room_logo"), "room_type", room.get("room_type")));
                data.put("tt_invite", !uid.isEmpty() && !ids(room, "members").contains(uid));
                data.put("chat_user_status", ids(room, "banned").contains(uid) ? "BANNED" : "NORMAL");
            }
            return data;
        });
        // A forum without its own menu gets an empty one.
        s.servicePaths.put("/v1/forum/rebranding", q -> home.rebranding.getOrDefault(q.get("fid"), map("tab_list", new ArrayList<>())));
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Map<String, Object> room, String key) {
        return (List<String>) room.getOrDefault(key, new ArrayList<String>());
    }
}
