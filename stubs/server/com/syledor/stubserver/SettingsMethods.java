// Stand-in for the app maker's settings web services: each forum member's push switches
// (/v1/push/forum), the subforums recommended to subscribe to (/v1/subforum/recommend, the forum's
// subscribable subforums with the most subscribers first), whether a followed interest tag shows in
// the feed (/v1/feed/tag), a forum's ignored words (/v1/feed/ignore) and the feed settings a sync
// fetches (/v1/feed/sync), computed from State, ForumState and ServiceState.feedSettings.
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsMethods {
    private static final String[] PUSH_KEYS = {"forum", "pm", "sub", "like", "quote", "tag", "newtopic", "blog"};

    /** The settings' state (ServiceState.settings). */
    public static final class State {
        /** "fid/uid" to the member's push switches (1 on, 0 off; all on at first). */
        public final Map<String, Map<String, Object>> forumPush = new LinkedHashMap<>();
        /** Interest tag to whether it shows in the feed. */
        public final Map<String, Boolean> feedTags = new LinkedHashMap<>();
        /** Forum id to its ignored words. */
        public final Map<String, String> ignoredWords = new LinkedHashMap<>();
    }

    private SettingsMethods() {
    }

    static void register(StubServer s) {
        State st = s.services.settings;
        s.servicePaths.put("/v1/push/forum", q -> {
            Map<String, Object> push = st.forumPush.computeIfAbsent(q.get("fid") + "/" + q.getOrDefault("uid", ""), k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String key : PUSH_KEYS) {
                    m.put(key, 1);
                }
                return m;
            });
            for (String key : PUSH_KEYS) {
                if (q.containsKey(key)) {
                    push.put(key, Integer.valueOf(q.get(key)));
                }
            }
            return push;
        });
        s.servicePaths.put("/v1/subforum/recommend", q -> {
            List<Map<String, Object>> candidates = new ArrayList<>();
            for (Map<String, Object> f : s.forum.subforums) {
                if (Boolean.TRUE.equals(f.get("can_subscribe"))) {
                    candidates.add(f);
                }
            }
            candidates.sort((a, b) -> subscribers(s, b) - subscribers(s, a));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : candidates.subList(0, Math.min(3, candidates.size()))) {
                list.add(map("sfid", f.get("forum_id"), "name", f.get("forum_name"), "description", f.get("description"),
                        "sub_only", f.get("sub_only"), "can_subscribe", f.get("can_subscribe")));
            }
            return map("subforums", list);
        });
        s.servicePaths.put("/v1/feed/tag", q -> {
            st.feedTags.put(q.get("tag"), "1".equals(q.get("show")));
            return map("tag", q.get("tag"), "show", st.feedTags.get(q.get("tag")));
        });
        s.servicePaths.put("/v1/feed/ignore", q -> {
            if (q.containsKey("words")) {
                st.ignoredWords.put(q.get("fid"), q.get("words"));
            }
            return map("fid", q.get("fid"), "words", st.ignoredWords.getOrDefault(q.get("fid"), ""));
        });
        s.servicePaths.put("/v1/feed/sync", q -> {
            List<Object> forums = new ArrayList<>();
            List<Object> subforums = new ArrayList<>();
            for (Map<String, Object> f : s.services.feedSettings.values()) {
                (f.containsKey("sfid") ? subforums : forums).add(f);
            }
            List<Object> tags = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : st.feedTags.entrySet()) {
                tags.add(map("tag", e.getKey(), "show", e.getValue()));
            }
            return map("forums", forums, "subforums", subforums, "tags", tags);
        });
    }

    private static int subscribers(StubServer s, Map<String, Object> subforum) {
        int n = 0;
        for (List<String> ids : s.forum.subscribedForums.values()) {
            n += ids.contains(subforum.get("forum_id")) ? 1 : 0;
        }
        return n;
    }
}
