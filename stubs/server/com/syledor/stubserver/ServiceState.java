// Stand-in for the app maker's JSON web services (feed, push, subforum-subscription, blog-like and share
// settings): state kept in memory and changed by the requests; each path answers the stored state.
package com.syledor.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceState {
    /** Feed settings by "fid" or "fid/sfid". */
    public final Map<String, Map<String, Object>> feedSettings = new LinkedHashMap<>();
    public final Map<String, Object> pushSettings = new LinkedHashMap<>();
    /** Subscribed subforums: fid to (sfid to its stored fields). */
    public final Map<String, Map<String, Map<String, Object>>> subscriptions = new LinkedHashMap<>();
    /** Blog likes: "fid/blog_id" to count. */
    public final Map<String, Integer> blogLikes = new LinkedHashMap<>();
    public final List<Map<String, String>> shares = new ArrayList<>();
    /** The forum's custom register fields that the account prefetch tells (key, name, type, options, ...). */
    public final List<Map<String, Object>> registerFields = new ArrayList<>();
    /** The blog site and its posts' rooms (BlogMethods). */
    public final BlogState blog = new BlogState();
    /** The directory: forums, tags, discussions, accounts and follows (DirectoryMethods). */
    public final DirectoryMethods.State directory = new DirectoryMethods.State();
    /** Chat rooms, notifications and forums' own menus of the forum home screen (HomeMethods). */
    public final HomeMethods.State home = new HomeMethods.State();
    /** Push switches of forum members, feed tags and ignored words (SettingsMethods). */
    public final SettingsMethods.State settings = new SettingsMethods.State();

    void register(Map<String, StubServer.ServicePath> paths) {
        paths.put("/v1/feed/settings", q -> {
            String key = q.get("fid") + (q.containsKey("sfid") ? "/" + q.get("sfid") : "");
            Map<String, Object> s = feedSettings.computeIfAbsent(key, k -> new LinkedHashMap<>());
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!"-1".equals(e.getValue())) {
                    s.put(e.getKey(), e.getKey().endsWith("id") ? e.getValue() : (Object) "1".equals(e.getValue()));
                }
            }
            return s;
        });
        paths.put("/v1/push/settings", q -> {
            for (Map.Entry<String, String> e : q.entrySet()) {
                pushSettings.put(e.getKey(), Integer.valueOf(e.getValue()));
            }
            return pushSettings;
        });
        paths.put("/v1/subforum/subscribe", q -> {
            subscriptions.computeIfAbsent(q.get("fid"), k -> new LinkedHashMap<>()).put(q.get("sfid"), new LinkedHashMap<>(q));
            return subscriptions.get(q.get("fid"));
        });
        paths.put("/v1/subforum/unsubscribe", q -> {
            Map<String, Map<String, Object>> subs = subscriptions.computeIfAbsent(q.get("fid"), k -> new LinkedHashMap<>());
            subs.remove(q.get("sfid"));
            return subs;
        });
        paths.put("/v1/blog/like", q -> like(q, 1));
        paths.put("/v1/blog/unlike", q -> like(q, -1));
        paths.put("/v1/feed/share", q -> {
            shares.add(q);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("share_count", shares.size());
            return data;
        });
    }

    private Map<String, Object> like(Map<String, String> q, int delta) {
        String key = q.get("fid") + "/" + q.get("blog_id");
        blogLikes.put(key, Math.max(0, blogLikes.getOrDefault(key, 0) + delta));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("likes", blogLikes.get(key));
        return data;
    }
}
