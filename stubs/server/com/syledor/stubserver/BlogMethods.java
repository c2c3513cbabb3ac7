// Stand-in for a blog site's JSON plug-in (<site>/index.php?tapatalk=category|blogs|blog|comments, the
// site at <host>/blog) and for the web services' blog rooms, likers and forum lookup by address; all
// answers are computed from BlogState and, for the app's likes, ServiceState.blogLikes.
package com.syledor.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * register points BlogState.siteUrl at the services host plus /blog and adds handlers to the
 * server's sitePaths and servicePaths maps, all reading the shared BlogState. likes() adds to a
 * post's own likers every ServiceState.blogLikes count whose key ends in "/<blog id>", limited to
 * the room's fid when one is given. The blogs handler walks the list from its end, so the newest
 * posts come first, and skips (page-1)*perpage matching posts. An unknown blog_id, or an unknown
 * tapatalk value, throws IllegalArgumentException.
 */
public final class BlogMethods {
    public static final String SITE_PATH = "/blog";

    private BlogMethods() {
    }

    static void register(StubServer s) {
        BlogState state = s.services.blog;
        state.siteUrl = s.getServicesHost() + SITE_PATH;
        s.sitePaths.put(SITE_PATH + "/index.php", q -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String what = String.valueOf(q.get("tapatalk"));
            if ("category".equals(what)) {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> c : state.categories.entrySet()) {
                    int count = 0;
                    for (BlogState.Blog b : state.blogs) {
                        count += b.categoryId.equals(c.getKey()) ? 1 : 0;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("cat_id", c.getKey());
                    item.put("name", c.getValue());
                    item.put("count", String.valueOf(count));
                    item.put("parent", "0");
                    list.add(item);
                }
                answer.put("result", list);
            } else if ("blogs".equals(what)) {
                String category = q.getOrDefault("category", "0");
                List<Object> page = new ArrayList<>();
                int perPage = Integer.parseInt(q.getOrDefault("perpage", "20"));
                int skip = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
                for (int i = state.blogs.size() - 1; i >= 0 && page.size() < perPage; i--) {
                    BlogState.Blog b = state.blogs.get(i);
                    if (("0".equals(category) || b.categoryId.equals(category)) && skip-- <= 0) {
                        Map<String, Object> item = post(b);
                        item.put("preview", b.content.replaceAll("\\[/?\\w+[^\\]]*\\]", ""));
                        item.put("preview_image", "");
                        item.put("comment_count", b.comments.size());
                        item.put("like_count", likes(s, b, null));
                        page.add(item);
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("blogs", page);
                answer.put("result", result);
            } else if ("blog".equals(what)) {
                BlogState.Blog b = state.find(q.get("blog_id"));
                Map<String, Object> item = post(b);
                item.put("content", b.content);
                item.put("link", state.siteUrl + "/?p=" + b.id);
                item.put("url", state.siteUrl + "/?p=" + b.id);
                answer.put("result", item);
            } else if ("comments".equals(what)) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("comments", state.find(q.get("blog_id")).comments);
                answer.put("result", result);
            } else {
                throw new IllegalArgumentException("Unknown request " + what);
            }
            return answer;
        });
        s.servicePaths.put("/v1/blog/room", q -> {
            BlogState.Blog b = state.find(q.get("blog_id"));
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("room_id", "blog_" + b.id);
            room.put("room_name", b.title);
            room.put("room_type", "blog");
            room.put("comments", b.comments.size());
            room.put("likes", likes(s, b, q.get("fid")));
            room.put("liked", s.services.blogLikes.getOrDefault(q.get("fid") + "/" + b.id, 0) > 0);
            room.put("user_status", "");
            return room;
        });
        s.servicePaths.put("/v1/blog/likers", q -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("likers", state.find(q.get("blog_id")).likers);
            return data;
        });
        s.servicePaths.put("/v1/forum/by_url", q -> {
            Map<String, Object> forum = new LinkedHashMap<>();
            boolean site = String.valueOf(q.get("url")).startsWith(state.siteUrl);
            forum.put("id", site ? state.forumId : 0);
            forum.put("name", site ? "Blog" : "");
            forum.put("url", site ? state.siteUrl : q.get("url"));
            return forum;
        });
    }

    private static Map<String, Object> post(BlogState.Blog b) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("blog_id", b.id);
        item.put("title", b.title);
        item.put("username", b.author);
        item.put("user_id", b.author);
        item.put("avatar", "");
        item.put("timestamp", String.valueOf(b.time));
        item.put("category_id", b.categoryId);
        return item;
    }

    /** The site's own likers plus the app's likes, of one forum (fid) or of all. */
    private static int likes(StubServer s, BlogState.Blog b, String fid) {
        int likes = b.likers.size();
        for (Map.Entry<String, Integer> e : s.services.blogLikes.entrySet()) {
            likes += e.getKey().endsWith("/" + b.id) && (fid == null || e.getKey().equals(fid + "/" + b.id)) ? e.getValue() : 0;
        }
        return likes;
    }
}
