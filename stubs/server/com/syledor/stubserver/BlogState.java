// Stand-in state of a blog site with the app's blog plug-in, and of its posts' rooms on the web services:
// categories, posts with their comments, and the users who liked each post (the app's own likes are
// counted in ServiceState.blogLikes).
package com.syledor.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BlogState {

    public static final class Blog {
        /** 32 characters, as the site's ids are. */
        public final String id;
        public final String categoryId;
        public final String title;
        public final String author;
        public final String content;
        /** Seconds. */
        public final long time;
        /** Each: username, avatar, timestamp, content. */
        public final List<Map<String, Object>> comments = new ArrayList<>();
        /** Each: au_id, username, avatar. */
        public final List<Map<String, Object>> likers = new ArrayList<>();

        Blog(String id, String categoryId, String title, String author, String content, long time) {
            this.id = id;
            this.categoryId = categoryId;
            this.title = title;
            this.author = author;
            this.content = content;
            this.time = time;
        }
    }

    /** Category id to name. */
    public final Map<String, String> categories = new LinkedHashMap<>();
    public final List<Blog> blogs = new ArrayList<>();
    /** The site's address and its forum id as the directory knows them; set by BlogMethods. */
    public String siteUrl = "";
    public int forumId = 1;

    public BlogState() {
        categories.put("1", "News");
        categories.put("2", "Reviews");
        categories.put("3", "Guides");
        for (int i = 1; i <= 40; i++) {
            Blog b = addBlog(i <= 25 ? "1" : i <= 35 ? "2" : "3", "Post " + i, "author" + i % 3,
                    "[b]Post " + i + "[/b]\nThe text of post " + i + ".");
            addComment(b, "reader" + i % 2, "A comment on post " + i);
        }
        Map<String, Object> liker = new LinkedHashMap<>();
        liker.put("au_id", 11);
        liker.put("username", "reader1");
        liker.put("avatar", "");
        blogs.get(blogs.size() - 1).likers.add(liker);
    }

    /** A new post, the newest of the site. */
    public Blog addBlog(String categoryId, String title, String author, String content) {
        String id = UUID.nameUUIDFromBytes((title + blogs.size()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Blog b = new Blog(id, categoryId, title, author, content, 1500000000L + blogs.size() * 3600L);
        blogs.add(b);
        return b;
    }

    public void addComment(Blog b, String username, String content) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("username", username);
        c.put("avatar", "");
        c.put("timestamp", String.valueOf(b.time + 60L * (b.comments.size() + 1)));
        c.put("content", content);
        b.comments.add(c);
    }

    public Blog find(String id) {
        for (Blog b : blogs) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        throw new IllegalArgumentException("No blog " + id);
    }
}
