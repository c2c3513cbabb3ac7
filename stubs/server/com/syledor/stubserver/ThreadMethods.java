// Stand-in for the forum's thread methods (get_thread, like_post, unlike_post, thank_post,
// get_quote_post, reply_post), subforum subscription (subscribe_forum, unsubscribe_forum), forum
// search (search_topic, search_post, search) and the app-account post like (/v1/post/like), computed
// from ForumState's topics, posts and members; likes and thanks are kept on the posts ("likes",
// "thanks": member names; "app_likes": a count).
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ThreadMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HH:mm:ssXXX");

    private ThreadMethods() {
    }

    static void register(StubServer s) {
        ForumState f = s.forum;
        // Params: topic id, start, last (inclusive). Reading marks the topic read for the member.
        s.forumMethods.put("get_thread", call -> {
            Map<String, Object> topic = topic(f, call.text(0));
            List<Map<String, Object>> posts = postsOf(f, call.text(0));
            int start = call.params.length > 1 ? (Integer) call.params[1] : 0;
            int last = call.params.length > 2 ? (Integer) call.params[2] : start + 19;
            if (call.user != null) {
                f.readTopics.computeIfAbsent(call.user, k -> new HashSet<>()).add(call.text(0));
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> p : posts.subList(Math.min(start, posts.size()), Math.min(last + 1, posts.size()))) {
                page.add(post(f, p, call.user));
            }
            return map("result", true, "topic_id", topic.get("topic_id"), "forum_id", topic.get("forum_id"),
                    "topic_title", bytes(String.valueOf(topic.get("topic_title"))), "total_post_num", posts.size(),
                    "can_reply", call.user != null, "is_subscribed", call.user != null
                            && f.subscribedTopics.getOrDefault(call.user, new ArrayList<>()).contains(call.text(0)),
                    "posts", page);
        });
        s.forumMethods.put("like_post", call -> mark(f, call, "likes", true));
        s.forumMethods.put("unlike_post", call -> mark(f, call, "likes", false));
        s.forumMethods.put("thank_post", call -> mark(f, call, "thanks", true));
        // Param: post ids joined by "-": their contents, each in a [quote].
        s.forumMethods.put("get_quote_post", call -> {
            StringBuilder text = new StringBuilder();
            for (String id : call.text(0).split("-")) {
                Map<String, Object> p = postById(f, id);
                text.append("[quote=").append(p.get("post_author_name")).append("]").append(p.get("post_content")).append("[/quote]\n");
            }
            return map("post_id", call.text(0), "post_title", bytes(""), "post_content", bytes(text.toString().trim()));
        });
        // Params: forum id, topic id, subject, text.
        s.forumMethods.put("reply_post", call -> {
            if (call.user == null) {
                return map("result", false, "result_text", bytes("You are not logged in."));
            }
            topic(f, call.text(1));
            String id = String.valueOf(f.posts.stream().mapToInt(p -> Integer.parseInt((String) p.get("post_id"))).max().orElse(0) + 1);
            f.posts.add(map("post_id", id, "topic_id", call.text(1), "post_author_name", call.user,
                    "post_content", call.text(3), "post_time", OffsetDateTime.now(ZoneOffset.UTC).format(TIME)));
            return map("result", true, "post_id", id, "state", 0);
        });
        // Param: subforum id.
        s.forumMethods.put("subscribe_forum", call -> {
            List<String> ids = f.subscribedForums.computeIfAbsent(member(call), k -> new ArrayList<>());
            if (!ids.contains(call.text(0))) {
                ids.add(call.text(0));
            }
            return map("result", true);
        });
        s.forumMethods.put("unsubscribe_forum", call -> {
            f.subscribedForums.computeIfAbsent(member(call), k -> new ArrayList<>()).remove(call.text(0));
            return map("result", true);
        });
        // Params: keyword, start, last.
        s.forumMethods.put("search_topic", call -> topics(f, call.user, matches(call.text(0)), null));
        s.forumMethods.put("search_post", call -> posts(f, p -> contains(p.get("post_content"), call.text(0))));
        // Param: a struct of keywords, searchuser, forumid, showposts.
        s.forumMethods.put("search", call -> {
            Map<?, ?> q = (Map<?, ?>) call.params[0];
            String keywords = text(q.get("keywords"));
            String user = text(q.get("searchuser"));
            String forumId = q.get("forumid") == null ? null : String.valueOf(q.get("forumid"));
            Predicate<Map<String, Object>> byPost = p -> contains(p.get("post_content"), keywords)
                    && (user.isEmpty() || String.valueOf(p.get("post_author_name")).equalsIgnoreCase(user))
                    && (forumId == null || forumId.equals(topic(f, (String) p.get("topic_id")).get("forum_id")));
            if (Integer.valueOf(1).equals(q.get("showposts"))) {
                return posts(f, byPost);
            }
            return topics(f, call.user, t -> postsOf(f, (String) t.get("topic_id")).stream().anyMatch(byPost)
                    || forumId == null && user.isEmpty() && contains(t.get("topic_title"), keywords), forumId);
        });
        // Query: fid, tid, pid, uid, like (1/0): the post's app-account likes.
        s.servicePaths.put("/v1/post/like", q -> {
            Map<String, Object> p = postById(f, q.get("pid"));
            int likes = Math.max(0, (Integer) p.getOrDefault("app_likes", 0) + ("1".equals(q.get("like")) ? 1 : -1));
            p.put("app_likes", likes);
            return map("pid", q.get("pid"), "likes", likes);
        });
    }

    private static String member(StubServer.ForumCall call) {
        if (call.user == null) {
            throw new IllegalStateException("You are not logged in.");
        }
        return call.user;
    }

    private static String text(Object v) {
        return v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : v == null ? "" : String.valueOf(v);
    }

    private static boolean contains(Object text, String keyword) {
        return String.valueOf(text).toLowerCase().contains(keyword.toLowerCase());
    }

    private static Map<String, Object> topic(ForumState f, String id) {
        return f.topics.stream().filter(t -> t.get("topic_id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("The topic does not exist."));
    }

    private static Map<String, Object> postById(ForumState f, String id) {
        return f.posts.stream().filter(p -> p.get("post_id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("The post does not exist."));
    }

    private static List<Map<String, Object>> postsOf(ForumState f, String topicId) {
        return f.posts.stream().filter(p -> p.get("topic_id").equals(topicId)).collect(Collectors.toList());
    }

    private static String userId(ForumState f, Object name) {
        ForumState.User u = f.users.get(String.valueOf(name).toLowerCase());
        return u == null ? "" : u.id;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Map<String, Object> p, String key) {
        return (List<String>) p.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    /** A post of get_thread: texts in bytes, likes and thanks as userid/username maps, and the attachments it holds. */
    private static Map<String, Object> post(ForumState f, Map<String, Object> p, String user) {
        Map<String, Object> m = new HashMap<>();
        m.put("post_id", p.get("post_id"));
        m.put("post_author_id", userId(f, p.get("post_author_name")));
        m.put("post_author_name", bytes(String.valueOf(p.get("post_author_name"))));
        m.put("post_content", bytes(String.valueOf(p.get("post_content"))));
        m.put("post_time", p.get("post_time"));
        if (p.containsKey("attachments")) {
            m.put("attachments", p.get("attachments"));
        }
        boolean other = user != null && !user.equalsIgnoreCase(String.valueOf(p.get("post_author_name")));
        for (String key : new String[]{"likes", "thanks"}) {
            List<Map<String, Object>> info = new ArrayList<>();
            for (String name : names(p, key)) {
                info.add(map("userid", userId(f, name), "username", bytes(name)));
            }
            m.put(key + "_info", info);
        }
        m.put("can_like", other);
        m.put("is_liked", user != null && names(p, "likes").contains(user));
        m.put("can_thank", other && !names(p, "thanks").contains(user));
        m.put("is_thanked", user != null && names(p, "thanks").contains(user));
        return m;
    }

    /** Likes (or thanks) the post of param 0 for the member, or takes the like back. */
    private static Map<String, Object> mark(ForumState f, StubServer.ForumCall call, String key, boolean add) {
        if (call.user == null) {
            return map("result", false, "result_text", bytes("You are not logged in."));
        }
        List<String> list = names(postById(f, call.text(0)), key);
        list.remove(call.user);
        if (add) {
            list.add(call.user);
        }
        return map("result", true);
    }

    private static Predicate<Map<String, Object>> matches(String keyword) {
        return t -> contains(t.get("topic_title"), keyword);
    }

    private static Map<String, Object> topics(ForumState f, String user, Predicate<Map<String, Object>> match, String forumId) {
        List<Map<String, Object>> list = f.topics.stream().filter(match)
                .filter(t -> forumId == null || forumId.equals(t.get("forum_id")))
                .map(t -> TabMethods.struct(f, t, user)).collect(Collectors.toList());
        return map("result", true, "total_topic_num", list.size(), "topics", list);
    }

    private static Map<String, Object> posts(ForumState f, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : f.posts) {
            if (match.test(p)) {
                Map<String, Object> t = topic(f, (String) p.get("topic_id"));
                String content = String.valueOf(p.get("post_content"));
                list.add(map("post_id", p.get("post_id"), "topic_id", t.get("topic_id"), "forum_id", t.get("forum_id"),
                        "topic_title", bytes(String.valueOf(t.get("topic_title"))),
                        "post_author_name", bytes(String.valueOf(p.get("post_author_name"))),
                        "short_content", bytes(content.length() > 100 ? content.substring(0, 100) : content),
                        "post_time", p.get("post_time")));
            }
        }
        return map("result", true, "total_post_num", list.size(), "posts", list);
    }
}
