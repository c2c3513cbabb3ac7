// Stand-in for a forum with the app's XML-RPC plug-in: its configuration, members (with passwords),
// subforums, topics, posts and private messages, kept in memory. The methods registered here answer from
// this state; later methods add to the registry and change the state.
package com.syledor.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ForumState {

    public static final class User {
        public final String id;
        public final String name;
        public String password;
        public String email;

        public User(String id, String name, String password, String email) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.email = email;
        }
    }

    /** get_config answers these entries (keys as ForumStatus reads them). */
    public final Map<String, Object> config = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Each: forum_id, forum_name, description, parent_id ("-1" for the top), sub_only, can_subscribe. */
    public final List<Map<String, Object>> subforums = new ArrayList<>();
    /** Member name to the ids of the subforums the member subscribed to. */
    public final Map<String, List<String>> subscribedForums = new LinkedHashMap<>();
    /** Each: topic_id, forum_id, topic_title, topic_author_name, post_time. */
    public final List<Map<String, Object>> topics = new ArrayList<>();
    /** Each: post_id, topic_id, post_author_name, post_content, post_time. */
    public final List<Map<String, Object>> posts = new ArrayList<>();
    /** Member name to the ids of the topics the member has read, and of those subscribed to. */
    public final Map<String, java.util.Set<String>> readTopics = new LinkedHashMap<>();
    public final Map<String, List<String>> subscribedTopics = new LinkedHashMap<>();
    /** Each: msg_id, msg_from, msg_to, msg_subject, text_body, box ("INBOX"/"SENT"), msg_state (1 unread). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** PmMethods: conversations (conv_id, subject, participants, messages, deleted_by, read) and reported messages. */
    public final List<Map<String, Object>> conversations = new ArrayList<>();
    public final List<Map<String, Object>> pmReports = new ArrayList<>();
    public int nextPmId = 5000;
    /** Member name (lower case) to the two-step code that its login needs. */
    public final Map<String, String> twoStepCodes = new LinkedHashMap<>();
    /** The e-mail addresses that forget_password sent a reset link to. */
    public final List<String> resetMails = new ArrayList<>();

    public ForumState() {
        config.put("version", "sy_1.0");
        config.put("api_level", "4");
        config.put("subscribe_forum", "1");
        config.put("pm_enable", "1");
        config.put("mark_pm_unread", "1");
        config.put("bbcode", "1");
        config.put("native_register", "1");
        config.put("push", "1");
        config.put("push_pm", "1");
        config.put("push_quote", "1");
        addUser("1", "alice", "secret", "alice@forum.example");
        addUser("2", "bob", "hunter2", "bob@forum.example");
        addSubforum("1", "-1", "General", true);
        addSubforum("2", "1", "Announcements", false);
        addSubforum("3", "1", "Off topic", false);
        topics.add(map("topic_id", "10", "forum_id", "2", "topic_title", "Welcome", "topic_author_name", "alice",
                "post_time", "20240101T10:00:00+00:00"));
        posts.add(map("post_id", "100", "topic_id", "10", "post_author_name", "alice", "post_content", "Hello all",
                "post_time", "20240101T10:00:00+00:00"));
        messages.add(map("msg_id", "1000", "msg_from", "bob", "msg_to", "alice", "msg_subject", "Hi",
                "text_body", "Welcome aboard", "box", "INBOX", "msg_state", 1));
    }

    public User addUser(String id, String name, String password, String email) {
        User u = new User(id, name, password, email);
        users.put(name.toLowerCase(), u);
        return u;
    }

    public Map<String, Object> addSubforum(String id, String parentId, String name, boolean subOnly) {
        Map<String, Object> f = map("forum_id", id, "forum_name", name, "description", "", "parent_id", parentId,
                "sub_only", subOnly, "can_subscribe", !subOnly);
        subforums.add(f);
        return f;
    }

    void register(Map<String, StubServer.ForumMethod> methods) {
        methods.put("get_config", call -> new LinkedHashMap<>(config));
        methods.put("get_forum", call -> children(call.text(1) == null ? "-1" : call.text(1), call.user,
                Boolean.TRUE.equals(call.params.length > 0 ? call.params[0] : null)));
        methods.put("login", call -> {
            User u = users.get(String.valueOf(call.text(0)).toLowerCase());
            Map<String, Object> answer = new LinkedHashMap<>();
            if (u == null || !u.password.equals(call.text(1))) {
                answer.put("result", false);
                answer.put("result_text", bytes("Incorrect username or password."));
                return answer;
            }
            call.startSession(u.name);
            answer.put("result", true);
            answer.put("result_text", bytes(""));
            answer.put("user_id", u.id);
            answer.put("username", bytes(u.name));
            answer.put("email", bytes(u.email));
            answer.put("icon_url", "");
            answer.put("can_send_pm", "1".equals(config.get("pm_enable")));
            return answer;
        });
        methods.put("logout_user", call -> {
            call.endSession();
            return map("result", true);
        });
    }

    /** The subforums under parentId as a tree; names in bytes, is_subscribed for the member. */
    private List<Map<String, Object>> children(String parentId, String user, boolean withDescription) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : subforums) {
            if (parentId.equals(f.get("parent_id"))) {
                Map<String, Object> item = new LinkedHashMap<>(f);
                item.put("forum_name", bytes((String) f.get("forum_name")));
                item.put("description", withDescription ? bytes((String) f.get("description")) : bytes(""));
                item.put("is_subscribed", user != null
                        && subscribedForums.getOrDefault(user, new ArrayList<>()).contains(f.get("forum_id")));
                List<Map<String, Object>> child = children((String) f.get("forum_id"), user, withDescription);
                if (!child.isEmpty()) {
                    item.put("child", child);
                }
                list.add(item);
            }
        }
        return list;
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
