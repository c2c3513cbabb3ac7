// Stand-in for the forum's topic-list XML-RPC methods of the forum home tabs (get_unread_topic,
// get_participated_topic, get_latest_topic, get_subscribed_topic, get_topic) and the web service of a
// forum's trending discussions (/v1/get_trendingtopic), all computed from ForumState's topics and posts.
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class TabMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HH:mm:ssXXX");

    private static final Map<String, Object> NOT_LOGGED_IN = map("result", false, "result_text", bytes("You are not logged in."));

    private TabMethods() {
    }

    static void register(StubServer s) {
        ForumState f = s.forum;
        // Params: start, last (inclusive). Unread and subscribed need a member.
        s.forumMethods.put("get_unread_topic", call -> call.user == null ? NOT_LOGGED_IN : page(f, call, 0,
                t -> !f.readTopics.getOrDefault(call.user, new HashSet<>()).contains(t.get("topic_id"))));
        s.forumMethods.put("get_latest_topic", call -> page(f, call, 0, t -> true));
        // Params: user name, start, last: the topics the member started or posted in.
        s.forumMethods.put("get_participated_topic", call -> {
            String name = call.text(0);
            return page(f, call, 1, t -> f.posts.stream().anyMatch(p -> p.get("topic_id").equals(t.get("topic_id"))
                    && String.valueOf(p.get("post_author_name")).equalsIgnoreCase(name))
                    || String.valueOf(t.get("topic_author_name")).equalsIgnoreCase(name));
        });
        s.forumMethods.put("get_subscribed_topic", call -> call.user == null ? NOT_LOGGED_IN : page(f, call, 0,
                t -> f.subscribedTopics.getOrDefault(call.user, new ArrayList<>()).contains(t.get("topic_id"))));
        // Params: subforum id, start, last.
        s.forumMethods.put("get_topic", call -> {
            String forumId = call.text(0);
            Map<String, Object> answer = page(f, call, 1, t -> forumId.equals(t.get("forum_id")));
            answer.put("forum_id", forumId);
            answer.put("forum_name", bytes(subforumName(f, forumId)));
            return answer;
        });
        // Param: the topic ids (an array); subscribe_topic and unsubscribe_topic: one topic id.
        s.forumMethods.put("mark_topic_read", call -> {
            for (Object id : call.user == null ? new Object[0] : (Object[]) call.params[0]) {
                f.readTopics.computeIfAbsent(call.user, k -> new HashSet<>()).add(String.valueOf(id));
            }
            return map("result", call.user != null);
        });
        s.forumMethods.put("subscribe_topic", call -> {
            List<String> ids = f.subscribedTopics.computeIfAbsent(member(call), k -> new ArrayList<>());
            if (!ids.contains(call.text(0))) {
                ids.add(call.text(0));
            }
            return map("result", true);
        });
        s.forumMethods.put("unsubscribe_topic", call -> {
            f.subscribedTopics.computeIfAbsent(member(call), k -> new ArrayList<>()).remove(call.text(0));
            return map("result", true);
        });
        // Query fid: the forum's topics with the most replies first.
        s.servicePaths.put("/v1/get_trendingtopic", q -> {
            List<Map<String, Object>> list = f.topics.stream().map(t -> jsonStruct(struct(f, t, null)))
                    .sorted(Comparator.comparing(t -> -(Integer) t.get("reply_number"))).limit(10).collect(Collectors.toList());
            return map("fid", q.get("fid"), "topics", list);
        });
    }

    /** The calling member's name; a fault for a guest. */
    private static String member(StubServer.ForumCall call) {
        if (call.user == null) {
            throw new IllegalStateException("You are not logged in.");
        }
        return call.user;
    }

    /** The matching topics, newest first, from param first (start) to first + 1 (last). */
    private static Map<String, Object> page(ForumState f, StubServer.ForumCall call, int first,
                                            Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> all = f.topics.stream().filter(match).map(t -> struct(f, t, call.user))
                .sorted(Comparator.comparing(t -> -Long.parseLong((String) t.get("timestamp")))).collect(Collectors.toList());
        int start = first < call.params.length ? (Integer) call.params[first] : 0;
        int last = first + 1 < call.params.length ? (Integer) call.params[first + 1] : start + 19;
        return map("result", true, "total_topic_num", all.size(),
                "topics", all.subList(Math.min(start, all.size()), Math.min(last + 1, all.size())));
    }

    /** A topic as the lists answer it: names and texts in bytes, the last post's author and time. */
    static Map<String, Object> struct(ForumState f, Map<String, Object> t, String user) {
        List<Map<String, Object>> posts = f.posts.stream().filter(p -> p.get("topic_id").equals(t.get("topic_id")))
                .collect(Collectors.toList());
        Map<String, Object> lastPost = posts.isEmpty() ? t : posts.get(posts.size() - 1);
        String content = posts.isEmpty() ? "" : String.valueOf(posts.get(0).get("post_content"));
        String time = String.valueOf(lastPost.get("post_time"));
        String id = (String) t.get("topic_id");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic_id", id);
        m.put("forum_id", t.get("forum_id"));
        m.put("forum_name", bytes(subforumName(f, (String) t.get("forum_id"))));
        m.put("topic_title", bytes(String.valueOf(t.get("topic_title"))));
        m.put("topic_author_name", bytes(String.valueOf(t.get("topic_author_name"))));
        m.put("post_author_name", bytes(String.valueOf(lastPost.get(posts.isEmpty() ? "topic_author_name" : "post_author_name"))));
        m.put("short_content", bytes(content.length() > 100 ? content.substring(0, 100) : content));
        m.put("reply_number", Math.max(0, posts.size() - 1));
        m.put("timestamp", String.valueOf(OffsetDateTime.parse(time, TIME).toEpochSecond()));
        m.put("new_post", user != null && !f.readTopics.getOrDefault(user, new HashSet<>()).contains(id));
        m.put("is_subscribed", user != null && f.subscribedTopics.getOrDefault(user, new ArrayList<>()).contains(id));
        return m;
    }

    /** The struct for JSON: bytes as text. */
    private static Map<String, Object> jsonStruct(Map<String, Object> struct) {
        Map<String, Object> m = new LinkedHashMap<>();
        struct.forEach((k, v) -> m.put(k, v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : v));
        return m;
    }

    private static String subforumName(ForumState f, String forumId) {
        return f.subforums.stream().filter(sf -> sf.get("forum_id").equals(forumId)).map(sf -> (String) sf.get("forum_name"))
                .findFirst().orElse("");
    }
}
