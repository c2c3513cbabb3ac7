// Stand-in for the forum's private messages and conversations (XML-RPC): boxes ("inbox", "sent") of the
// session's member from ForumState.messages (each record belongs to one member's box: owner, else the
// recipient for INBOX and the sender for SENT), the conversations in ForumState.conversations (with the
// number of messages each participant has read), member search and reports. Names and texts are bytes.
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PmMethods {
    private PmMethods() {
    }

    static void register(StubServer s) {
        ForumState f = s.forum;
        s.forumMethods.put("get_box_info", call -> {
            String me = me(call);
            List<Object> boxes = new ArrayList<>();
            for (String box : new String[]{"INBOX", "SENT"}) {
                List<Map<String, Object>> msgs = box(f, me, box);
                int unread = 0;
                for (Map<String, Object> m : msgs) {
                    unread += "INBOX".equals(box) && Integer.valueOf(1).equals(m.get("msg_state")) ? 1 : 0;
                }
                boxes.add(map("box_id", box.toLowerCase(), "box_name", bytes("INBOX".equals(box) ? "Inbox" : "Sent"),
                        "msg_count", msgs.size(), "unread_count", unread, "box_type", box));
            }
            return map("result", true, "list", boxes);
        });
        // box_id, start, end (inclusive); newest first.
        s.forumMethods.put("get_box", call -> {
            String me = me(call);
            if (!"inbox".equals(call.text(0)) && !"sent".equals(call.text(0))) {
                throw new IllegalArgumentException("No such box.");
            }
            List<Map<String, Object>> msgs = box(f, me, call.text(0).toUpperCase());
            int unread = 0;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : msgs) {
                unread += Integer.valueOf(1).equals(m.get("msg_state")) ? 1 : 0;
            }
            int start = (Integer) call.params[1];
            for (int i = start; i <= (Integer) call.params[2] && i < msgs.size(); i++) {
                Map<String, Object> m = msgs.get(i);
                Map<String, Object> e = entry(f, m);
                String body = String.valueOf(m.get("text_body"));
                e.put("short_content", bytes(body.length() > 100 ? body.substring(0, 100) : body));
                list.add(e);
            }
            return map("result", true, "total_message_count", msgs.size(), "total_unread_count", unread, "list", list);
        });
        // msg_id [, box_id] [, bbcode]: the message, now read.
        s.forumMethods.put("get_message", call -> {
            Map<String, Object> m = find(f, me(call), call.text(0));
            m.put("msg_state", 0);
            Map<String, Object> e = entry(f, m);
            e.put("text_body", bytes(String.valueOf(m.get("text_body"))));
            return e;
        });
        s.forumMethods.put("get_quote_pm", call -> {
            Map<String, Object> m = find(f, me(call), call.text(0));
            return map("result", true, "msg_id", m.get("msg_id"), "msg_subject", bytes(String.valueOf(m.get("msg_subject"))),
                    "text_body", bytes("[quote=" + m.get("msg_from") + "]" + m.get("text_body") + "[/quote]"));
        });
        s.forumMethods.put("delete_message", call -> {
            f.messages.remove(find(f, me(call), call.text(0)));
            return map("result", true);
        });
        s.forumMethods.put("mark_pm_unread", call -> {
            find(f, me(call), call.text(0)).put("msg_state", 1);
            return map("result", true);
        });
        // recipients (array of names), subject, body [, action, replied msg_id]: a SENT copy and one INBOX copy per recipient.
        s.forumMethods.put("create_message", call -> {
            String me = me(call);
            List<String> to = new ArrayList<>();
            for (Object o : (Object[]) call.params[0]) {
                String name = o instanceof byte[] ? new String((byte[]) o, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(o);
                ForumState.User u = f.users.get(name.trim().toLowerCase());
                if (u == null) {
                    return map("result", false, "result_text", bytes("The member " + name + " does not exist."));
                }
                to.add(u.name);
            }
            String id = String.valueOf(f.nextPmId++);
            Date now = new Date();
            f.messages.add(map("msg_id", id, "msg_from", f.users.get(me.toLowerCase()).name, "msg_to", to, "msg_subject",
                    call.text(1), "text_body", call.text(2), "box", "SENT", "msg_state", 0, "owner", me, "sent_date", now));
            for (String name : to) {
                f.messages.add(map("msg_id", String.valueOf(f.nextPmId++), "msg_from", f.users.get(me.toLowerCase()).name,
                        "msg_to", to, "msg_subject", call.text(1), "text_body", call.text(2), "box", "INBOX", "msg_state", 1,
                        "owner", name, "sent_date", now));
            }
            return map("result", true, "result_text", bytes(""), "msg_id", id);
        });
        s.forumMethods.put("report_pm", call -> {
            f.pmReports.add(map("msg_id", call.text(0), "reason", call.text(1), "by", me(call)));
            return map("result", true);
        });
        // name (bytes), page, per page: members whose name starts with it.
        s.forumMethods.put("search_user", call -> {
            List<Object> list = new ArrayList<>();
            for (ForumState.User u : f.users.values()) {
                if (u.name.toLowerCase().startsWith(String.valueOf(call.text(0)).toLowerCase())) {
                    list.add(map("user_id", u.id, "user_name", bytes(u.name), "icon_url", ""));
                }
            }
            return map("result", true, "total", list.size(), "list", list);
        });
        // start, end: the member's conversations, latest message first.
        s.forumMethods.put("get_conversations", call -> {
            String me = me(call);
            List<Map<String, Object>> mine = new ArrayList<>();
            int unreadConvs = 0;
            for (Map<String, Object> c : f.conversations) {
                if (names(c).contains(me) && !((List<?>) c.get("deleted_by")).contains(me)) {
                    mine.add(c);
                    unreadConvs += unread(c, me) > 0 ? 1 : 0;
                }
            }
            Collections.reverse(mine);
            List<Object> list = new ArrayList<>();
            for (int i = (Integer) call.params[0]; i <= (Integer) call.params[1] && i < mine.size(); i++) {
                Map<String, Object> c = mine.get(i);
                List<Map<String, Object>> msgs = msgs(c);
                Map<String, Object> last = msgs.get(msgs.size() - 1);
                list.add(map("conv_id", c.get("conv_id"), "conv_subject", bytes((String) c.get("subject")),
                        "reply_count", msgs.size() - 1, "unread_num", unread(c, me), "new_post", unread(c, me) > 0,
                        "participants", participants(f, c), "can_invite", false, "can_upload", false,
                        "last_user_name", bytes((String) last.get("author")), "last_conv_time", last.get("time"),
                        "short_content", bytes((String) last.get("content"))));
            }
            return map("result", true, "total_conversation_num", mine.size(), "total_unread_num", unreadConvs, "list", list);
        });
        // conv_id, start, end [, bbcode]: oldest first; the member has then read them all.
        s.forumMethods.put("get_conversation", call -> {
            String me = me(call);
            Map<String, Object> c = conv(f, me, call.text(0));
            List<Map<String, Object>> msgs = msgs(c);
            List<Object> list = new ArrayList<>();
            for (int i = (Integer) call.params[1]; i <= (Integer) call.params[2] && i < msgs.size(); i++) {
                Map<String, Object> m = msgs.get(i);
                list.add(map("msg_id", m.get("msg_id"), "msg_author_id", f.users.get(((String) m.get("author")).toLowerCase()).id,
                        "msg_content", bytes((String) m.get("content")), "post_time", m.get("time"),
                        "timestamp", String.valueOf(((Date) m.get("time")).getTime() / 1000)));
            }
            ((Map<String, Integer>) c.get("read")).put(me, msgs.size());
            return map("result", true, "conv_id", c.get("conv_id"), "conv_title", bytes((String) c.get("subject")),
                    "total_message_num", msgs.size(), "participants", participants(f, c), "can_invite", false,
                    "can_close", false, "can_upload", false, "is_closed", false, "list", list);
        });
        s.forumMethods.put("reply_conversation", call -> {
            String me = me(call);
            Map<String, Object> c = conv(f, me, call.text(0));
            String id = addMessage(f, c, me, call.text(1));
            ((List<?>) c.get("deleted_by")).clear();
            return map("result", true, "result_text", bytes(""), "msg_id", id);
        });
        // user names (array), subject, body.
        s.forumMethods.put("new_conversation", call -> {
            String me = me(call);
            List<String> names = new ArrayList<>(Collections.singletonList(me));
            for (Object o : (Object[]) call.params[0]) {
                ForumState.User u = f.users.get(new String((byte[]) o, java.nio.charset.StandardCharsets.UTF_8).trim().toLowerCase());
                if (u == null) {
                    return map("result", false, "result_text", bytes("The member does not exist."));
                }
                names.add(u.name.toLowerCase());
            }
            Map<String, Object> c = map("conv_id", String.valueOf(f.nextPmId++), "subject", call.text(1), "participants",
                    names, "messages", new ArrayList<>(), "deleted_by", new ArrayList<String>(), "read", new LinkedHashMap<>());
            f.conversations.add(c);
            addMessage(f, c, me, call.text(2));
            return map("result", true, "result_text", bytes(""), "conv_id", c.get("conv_id"));
        });
        s.forumMethods.put("delete_conversation", call -> {
            String me = me(call);
            ((List<String>) conv(f, me, call.text(0)).get("deleted_by")).add(me);
            return map("result", true, "result_text", bytes(""));
        });
        s.forumMethods.put("mark_conversation_unread", call -> {
            String me = me(call);
            Map<String, Object> c = conv(f, me, call.text(0));
            ((Map<String, Integer>) c.get("read")).put(me, msgs(c).size() - 1);
            return map("result", true);
        });
    }

    /** Starts a conversation between the members (lower-case names), the first writing the message. */
    public static Map<String, Object> addConversation(ForumState f, String subject, String... members) {
        Map<String, Object> c = map("conv_id", String.valueOf(f.nextPmId++), "subject", subject, "participants",
                new ArrayList<>(Arrays.asList(members)), "messages", new ArrayList<>(), "deleted_by", new ArrayList<String>(),
                "read", new LinkedHashMap<>());
        f.conversations.add(c);
        return c;
    }

    public static String addMessage(ForumState f, Map<String, Object> c, String author, String content) {
        String id = String.valueOf(f.nextPmId++);
        msgs(c).add(map("msg_id", id, "author", f.users.get(author.toLowerCase()).name, "content", content, "time", new Date()));
        ((Map<String, Integer>) c.get("read")).put(author.toLowerCase(), msgs(c).size());
        return id;
    }

    private static String me(StubServer.ForumCall call) {
        if (call.user == null) {
            throw new IllegalStateException("Please log in first.");
        }
        return call.user.toLowerCase();
    }

    private static List<String> to(Map<String, Object> m) {
        Object to = m.get("msg_to");
        return to instanceof List ? (List<String>) to : Arrays.asList(String.valueOf(to).split(","));
    }

    private static String owner(Map<String, Object> m) {
        Object owner = m.get("owner");
        return String.valueOf(owner != null ? owner : "SENT".equals(m.get("box")) ? m.get("msg_from") : to(m).get(0)).toLowerCase();
    }

    /** The member's messages of a box, newest first. */
    private static List<Map<String, Object>> box(ForumState f, String me, String box) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : f.messages) {
            if (box.equals(m.get("box")) && me.equals(owner(m))) {
                list.add(0, m);
            }
        }
        return list;
    }

    private static Map<String, Object> find(ForumState f, String me, String msgId) {
        for (Map<String, Object> m : f.messages) {
            if (String.valueOf(m.get("msg_id")).equals(msgId) && me.equals(owner(m))) {
                return m;
            }
        }
        throw new IllegalArgumentException("The message does not exist.");
    }

    private static Map<String, Object> entry(ForumState f, Map<String, Object> m) {
        ForumState.User from = f.users.get(String.valueOf(m.get("msg_from")).toLowerCase());
        List<Object> to = new ArrayList<>();
        for (String name : to(m)) {
            ForumState.User u = f.users.get(name.toLowerCase());
            to.add(map("user_id", u == null ? "" : u.id, "username", bytes(name)));
        }
        Map<String, Object> e = map("result", true, "msg_id", m.get("msg_id"), "msg_state", m.get("msg_state"),
                "msg_from", bytes(String.valueOf(m.get("msg_from"))), "msg_from_id", from == null ? "" : from.id,
                "icon_url", "", "msg_subject", bytes(String.valueOf(m.get("msg_subject"))), "msg_to", to);
        if (m.get("sent_date") != null) {
            e.put("sent_date", m.get("sent_date"));
        }
        return e;
    }

    private static List<String> names(Map<String, Object> c) {
        return (List<String>) c.get("participants");
    }

    private static List<Map<String, Object>> msgs(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("messages");
    }

    private static int unread(Map<String, Object> c, String me) {
        return msgs(c).size() - ((Map<String, Integer>) c.get("read")).getOrDefault(me, 0);
    }

    private static Map<String, Object> conv(ForumState f, String me, String convId) {
        for (Map<String, Object> c : f.conversations) {
            if (c.get("conv_id").equals(convId) && names(c).contains(me)) {
                return c;
            }
        }
        throw new IllegalArgumentException("The conversation does not exist.");
    }

    private static Map<String, Object> participants(ForumState f, Map<String, Object> c) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String name : names(c)) {
            ForumState.User u = f.users.get(name);
            map.put(u.id, map("username", bytes(u.name), "icon_url", ""));
        }
        return map;
    }
}
