// Stand-in for the app maker's directory web services (forum, interest-tag and user search; following of
// forums, tags and users; follower and following lists; follow status of forum users) and for the forum's
// XML-RPC get_user_info. The directory lists the stand-in forum as forum 1 (its members as users "1-<uid>")
// besides generated forums, blogs and discussions; follows are kept per follower, the follower being the
// "me" query value ("<fid>-<uid>" of a forum member or "au<id>" of an app account; "au0" when absent).
package com.syledor.stubserver;

import static com.syledor.stubserver.ForumState.bytes;
import static com.syledor.stubserver.ForumState.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * register seeds State with forums, tags, discussions, two app accounts and two follows, then adds
 * the JSON handlers to servicePaths and get_user_info to forumMethods, all sharing that State.
 * follow() adds a target to, or removes it from, the follower's set from of(), which creates an
 * empty set on first use and files a null or empty follower under "au0"; followers() counts the
 * sets holding a target, so repeated follows count once. user() resolves a "<fid>-<uid>" or
 * "au<id>" key through the accounts and forum 1's members, leaving au_id and uid 0 when nothing
 * matches. page() slices from (page-1)*per_page onward and yields an empty list past the end.
 */
public final class DirectoryMethods {
    /** The directory id of the stand-in forum. */
    public static final int FORUM_FID = 1;

    /** The directory's state (ServiceState.directory). */
    public static final class State {
        /** Forums: id, name, url, description, logo, site_type, total_threads, user_count, is_deleted, is_unpublished, has_chat, tags. */
        public final List<Map<String, Object>> forums = new ArrayList<>();
        /** Interest tags: tag, display, img. */
        public final List<Map<String, Object>> tags = new ArrayList<>();
        /** Discussions: type (topic or blog), fid, id, title, content, author, author_id, tag, timestamp. */
        public final List<Map<String, Object>> discussions = new ArrayList<>();
        /** App accounts: au_id, username, avatar, vip, and the forum member ("fid-uid") it is, if any. */
        public final List<Map<String, Object>> accounts = new ArrayList<>();
        /** Follower to what it follows: "f<fid>", "t<tag>", "<fid>-<uid>" or "au<id>". */
        public final Map<String, Set<String>> follows = new LinkedHashMap<>();

        Set<String> of(String who) {
            return follows.computeIfAbsent(who == null || who.isEmpty() ? "au0" : who, k -> new LinkedHashSet<>());
        }

        int followers(String target) {
            int n = 0;
            for (Set<String> s : follows.values()) {
                n += s.contains(target) ? 1 : 0;
            }
            return n;
        }
    }

    private DirectoryMethods() {
    }

    static void register(StubServer s) {
        State d = s.services.directory;
        seed(s, d);
        s.servicePaths.put("/v1/search/forum", q -> {
            String k = q.getOrDefault("keyword", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> f : d.forums) {
                if (k.equals(String.valueOf(f.get("id")))) {
                    found.add(0, forum(d, f)); // a forum id finds that forum first
                } else if (String.valueOf(f.get("name")).toLowerCase().contains(k)
                        || String.valueOf(f.get("description")).toLowerCase().contains(k)) {
                    found.add(forum(d, f));
                }
            }
            return map("forums", page(found, q, 10), "total", found.size());
        });
        s.servicePaths.put("/v1/search/interest", q -> {
            String k = q.getOrDefault("keyword", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> t : d.tags) {
                if (String.valueOf(t.get("tag")).contains(k) || String.valueOf(t.get("display")).toLowerCase().contains(k)) {
                    found.add(t);
                }
            }
            return map("tags", found);
        });
        // The tag's discussions (by tag or title), the forums they are in, and with forums=1 the forums of the tag.
        s.servicePaths.put("/v1/search/tag", q -> {
            String tag = q.getOrDefault("tag", "").toLowerCase();
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : d.discussions) {
                if (String.valueOf(t.get("tag")).equals(tag) || String.valueOf(t.get("title")).toLowerCase().contains(tag)) {
                    items.add(t);
                }
            }
            List<Object> pageItems = "0".equals(q.get("items")) ? new ArrayList<>() : page(items, q, 10);
            Set<Object> fids = new LinkedHashSet<>();
            for (Object t : pageItems) {
                fids.add(((Map<?, ?>) t).get("fid"));
            }
            List<Object> forums = new ArrayList<>();
            List<Object> recommended = new ArrayList<>();
            for (Map<String, Object> f : d.forums) {
                if (fids.contains(f.get("id"))) {
                    forums.add(forum(d, f));
                }
                if ("1".equals(q.get("forums")) && ((List<?>) f.get("tags")).contains(tag)) {
                    recommended.add(forum(d, f));
                }
            }
            if (!recommended.isEmpty() && "1".equals(q.getOrDefault("page", "1")) && !pageItems.isEmpty()) {
                pageItems.add(0, map("type", "recommend_forums"));
            }
            return map("forums", forums, "recommend_forums", recommended, "items", pageItems, "page",
                    Integer.valueOf(q.getOrDefault("page", "1")), "per_page", 10, "total", items.size(),
                    "search_id", "tag:" + tag);
        });
        s.servicePaths.put("/v1/search/user", q -> {
            String k = q.getOrDefault("keyword", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> a : d.accounts) {
                if (String.valueOf(a.get("username")).toLowerCase().contains(k)) {
                    found.add(user(s, d, "au" + a.get("au_id"), q.get("me")));
                }
            }
            for (ForumState.User u : s.forum.users.values()) {
                if (u.name.toLowerCase().contains(k)) {
                    found.add(user(s, d, FORUM_FID + "-" + u.id, q.get("me")));
                }
            }
            return map("users", found);
        });
        s.servicePaths.put("/v1/forum/follow", q -> follow(d, q.get("me"), "f" + q.get("fid"), q.get("follow")));
        s.servicePaths.put("/v1/tag/follow", q -> follow(d, q.get("me"), "t" + q.getOrDefault("tag", "").toLowerCase(), q.get("follow")));
        // fid, uid: a forum member ("<fid>-<uid>"), or with uid 0 the app account au_id ("au<id>").
        s.servicePaths.put("/v1/user/follow", q -> follow(d, q.get("me"), target(q), "1"));
        s.servicePaths.put("/v1/user/unfollow", q -> follow(d, q.get("me"), target(q), "0"));
        // list=followers|following of user (a "<fid>-<uid>" or "au<id>" key), paged; is_following is me's.
        s.servicePaths.put("/v1/user/follow_list", q -> {
            String who = q.get("user");
            List<Object> users = new ArrayList<>();
            if ("following".equals(q.get("list"))) {
                for (String t : d.of(who)) {
                    if (!t.startsWith("f") && !t.startsWith("t")) {
                        users.add(user(s, d, t, q.get("me")));
                    }
                }
            } else {
                for (Map.Entry<String, Set<String>> e : d.follows.entrySet()) {
                    if (e.getValue().contains(who)) {
                        users.add(user(s, d, e.getKey(), q.get("me")));
                    }
                }
            }
            return map("users", page(users, q, 30), "total", users.size());
        });
        // user: a "<fid>-<uid>" or "au<id>" key; with its follower and following counts. An unknown key is not found.
        s.servicePaths.put("/v1/user/profile", q -> {
            Map<String, Object> u = user(s, d, q.get("user"), q.get("me"));
            if ((Integer) u.get("au_id") == 0 && (Integer) u.get("uid") == 0) {
                throw new IllegalArgumentException("The user does not exist.");
            }
            int following = 0;
            for (String t : d.of(q.get("user"))) {
                following += t.startsWith("f") || t.startsWith("t") ? 0 : 1;
            }
            u.put("followers", d.followers(q.get("user")));
            u.put("following", following);
            return u;
        });
        // ids: "fid-uid" keys, comma separated.
        s.servicePaths.put("/v1/user/follow_check", q -> {
            List<Object> profiles = new ArrayList<>();
            for (String id : q.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    Map<String, Object> u = user(s, d, id, q.get("me"));
                    profiles.add(map("uid", u.get("uid"), "username", u.get("username"), "display_name", u.get("username"),
                            "avatar", u.get("avatar"), "tid", (Integer) u.get("au_id") > 0, "target_au_id", u.get("au_id"),
                            "vip_status", String.valueOf(u.get("vip")), "forum_profile_enable", true, "is_following", u.get("is_following")));
                }
            }
            return map("profiles", profiles);
        });
        // Params: user name (bytes), user id; the caller's follow of the user comes from the session's member.
        s.forumMethods.put("get_user_info", call -> {
            ForumState.User u = null;
            for (ForumState.User x : s.forum.users.values()) {
                if (x.id.equals(call.text(1)) || x.name.equalsIgnoreCase(String.valueOf(call.text(0)))) {
                    u = x;
                }
            }
            if (u == null) {
                throw new IllegalArgumentException("The user does not exist.");
            }
            String key = FORUM_FID + "-" + u.id;
            ForumState.User me = call.user == null ? null : s.forum.users.get(call.user.toLowerCase());
            int posts = 0;
            for (Map<String, Object> p : s.forum.posts) {
                posts += u.name.equalsIgnoreCase(String.valueOf(p.get("post_author_name"))) ? 1 : 0;
            }
            int following = 0;
            for (String t : d.of(key)) {
                following += t.startsWith("f") || t.startsWith("t") ? 0 : 1;
            }
            return map("user_id", u.id, "username", bytes(u.name), "display_name", bytes(u.name), "post_count", posts,
                    "icon_url", "", "is_online", call.user != null && call.user.equalsIgnoreCase(u.name), "accept_pm",
                    "1".equals(s.forum.config.get("pm_enable")), "accept_follow", true, "i_follow_u",
                    me != null && d.of(FORUM_FID + "-" + me.id).contains(key), "following_count", following,
                    "follower", d.followers(key), "au_id", user(s, d, key, null).get("au_id"));
        });
    }

    private static Map<String, Object> follow(State d, String me, String target, String follow) {
        if (target == null || target.length() < 2) {
            throw new IllegalArgumentException("Nothing to follow.");
        }
        if ("0".equals(follow)) {
            d.of(me).remove(target);
        } else {
            d.of(me).add(target);
        }
        return map("target", target, "is_following", d.of(me).contains(target), "followers", d.followers(target));
    }

    private static String target(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("uid", "0").isEmpty() ? "0" : q.getOrDefault("uid", "0")) > 0
                ? q.get("fid") + "-" + q.get("uid") : "au" + q.get("au_id");
    }

    private static List<Object> page(List<Object> all, Map<String, String> q, int defaultSize) {
        int size = Integer.parseInt(q.getOrDefault("per_page", String.valueOf(defaultSize)));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(from + size, all.size())));
    }

    /** A forum as the searches answer it; user_count counts its followers too. */
    private static Map<String, Object> forum(State d, Map<String, Object> f) {
        Map<String, Object> m = new LinkedHashMap<>(f);
        m.remove("tags");
        m.put("user_count", (Integer) f.get("user_count") + d.followers("f" + f.get("id")));
        return m;
    }

    /** The user of a key ("<fid>-<uid>" or "au<id>") with is_following as me sees it. */
    private static Map<String, Object> user(StubServer s, State d, String key, String me) {
        Map<String, Object> m = map("au_id", 0, "fid", 0, "uid", 0, "username", key, "avatar", "", "forum_name", "",
                "vip", 0);
        for (Map<String, Object> a : d.accounts) {
            if (key.equals("au" + a.get("au_id")) || key.equals(a.get("member"))) {
                m.put("au_id", a.get("au_id"));
                m.put("username", a.get("username"));
                m.put("vip", a.get("vip"));
            }
        }
        String[] member = key.split("-");
        if (member.length == 2 && String.valueOf(FORUM_FID).equals(member[0])) {
            for (ForumState.User u : s.forum.users.values()) {
                if (u.id.equals(member[1])) {
                    m.put("fid", FORUM_FID);
                    m.put("uid", Integer.valueOf(u.id));
                    m.put("forum_username", u.name);
                    m.put("forum_name", d.forums.get(0).get("name"));
                    m.put("username", (Integer) m.get("au_id") > 0 ? m.get("username") : u.name);
                }
            }
        }
        m.put("tapa_user", (Integer) m.get("au_id") > 0);
        m.put("is_following", me != null && d.follows.getOrDefault(me, new LinkedHashSet<>()).contains(key));
        return m;
    }

    private static void seed(StubServer s, State d) {
        d.forums.add(forumEntry(FORUM_FID, "Syledor Forum", s.getForumUrl(), "The stand-in forum", 1, true, "android", "phones"));
        for (int i = 2; i <= 24; i++) {
            // Every fifth is a blog: the stand-in blog site.
            d.forums.add(forumEntry(i, "Android Forum " + i, i % 5 == 0 ? s.services.blog.siteUrl : s.getForumUrl(),
                    "Talk about android " + i, i % 5 == 0 ? 3 : i % 4 == 0 ? 2 : 1, i % 3 == 0, "android"));
        }
        Map<String, Object> deleted = forumEntry(25, "Old Android Board", s.getForumUrl(), "Closed", 1, false, "android");
        deleted.put("is_deleted", true);
        Map<String, Object> unpublished = forumEntry(26, "Hidden Android Board", s.getForumUrl(), "Not yet open", 1, false, "android");
        unpublished.put("is_unpublished", true);
        d.forums.add(deleted);
        d.forums.add(unpublished);
        d.forums.add(forumEntry(27, "Camera Club", s.getForumUrl(), "Photography", 1, false, "photo"));
        d.tags.add(map("tag", "android", "display", "Android", "img", ""));
        d.tags.add(map("tag", "phones", "display", "Phones", "img", ""));
        d.tags.add(map("tag", "photo", "display", "Photo", "img", ""));
        List<Map<String, Object>> topics = s.forum.topics;
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> t = topics.get(i % topics.size());
            BlogState.Blog b = i % 7 == 0 ? s.services.blog.blogs.get(i) : null;
            d.discussions.add(map("type", b != null ? "blog" : "topic", "fid", b != null ? 5 : FORUM_FID + (i % 4),
                    "id", b != null ? b.id : t.get("topic_id"), "title", "Android discussion " + i, "content",
                    "About android, part " + i, "author", t.get("topic_author_name"), "author_id", "1", "tag", "android",
                    "timestamp", String.valueOf(1704103200L + i * 60L)));
        }
        d.discussions.add(map("type", "topic", "fid", 27, "id", "10", "title", "Lenses", "content", "Which lens?",
                "author", "bob", "author_id", "2", "tag", "photo", "timestamp", "1704103200"));
        d.accounts.add(map("au_id", 11, "username", "alice", "avatar", "", "vip", 1, "member", FORUM_FID + "-1"));
        d.accounts.add(map("au_id", 12, "username", "carol", "avatar", "", "vip", 0, "member", ""));
        d.of(FORUM_FID + "-2").add(FORUM_FID + "-1");
        d.of("au12").add(FORUM_FID + "-1");
    }

    private static Map<String, Object> forumEntry(int id, String name, String url, String description, int siteType,
                                                  boolean chat, String... tags) {
        return map("id", id, "name", name, "url", url, "description", description, "logo", "", "site_type", siteType,
                "cms_url", siteType == 3 ? url : "", "total_threads", id * 10, "user_count", id, "is_deleted", false,
                "is_unpublished", false, "has_chat", chat, "tags", Arrays.asList(tags));
    }
}
