/*
 * Tests of the blog tab and BlogActivity for a site of type 3, whose cms URL points at the blog
 * site path on the stub server. setUp gives the forum id 7, that URL and the site type. openTab
 * opens the site and returns the tab's ListView. The helpers unwrap a HeaderViewListAdapter and
 * keep only the BlogListItem entries from the adapter's mixed items. Category tests go through
 * pick, which opens the picker from the category header and taps a row; the tab then reloads, and
 * the tests poll until it has.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.stubserver.BlogMethods;
import com.syledor.stubserver.BlogState;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.BlogPostBean;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The blog tab and the blog screen of a blog site (site type 3) against the blog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {
    @Rule public final StandIn standIn = new StandIn();
    private TapatalkForum forum;
    /**
     * Set by openTab; pick and openBlog read the activities it started.
     */
    private SlidingMenuActivity home;

    @Before
    public void setUp() {
        forum = standIn.forum("Blog site");
        // The id 7 comes back as the prefix of the stub's like key, "7/" plus the blog id.
        forum.setId(7);
        forum.setCms_url(standIn.server.getServicesHost() + BlogMethods.SITE_PATH);
        forum.setSiteType(3);
    }

    /** Opens the site as a tap on it does; its only tab is the blog tab. */
    private ListView openTab() throws Exception {
        home = StandIn.open(forum);
        waitFor(() -> home.findViewById(R.id.blogs_listView) != null);
        return (ListView) home.findViewById(R.id.blogs_listView);
    }

    private static BlogListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // The list may wrap the adapter when it has header or footer views, so the wrapped one is
        // unwrapped before the cast.
        return (BlogListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static List<BlogListItem> blogs(ListView list) {
        List<BlogListItem> blogs = new ArrayList<>();
        // items also hold the category header and other entries; only the blogs are kept.
        for (Object o : adapter(list).items) {
            if (o instanceof BlogListItem) blogs.add((BlogListItem) o);
        }
        return blogs;
    }

    private static boolean loaded(ListView list, int count) {
        // Loading is taken as finished when canLoad is true again and the blog count matches.
        return list.getAdapter() != null && adapter(list).canLoad && blogs(list).size() == count;
    }

    @Test
    public void tabListsTheSitesBlogsNewestFirst() throws Exception {
        ListView list = openTab();
        // The first page holds 20 blogs, the newest of the 40 first.
        waitFor(() -> loaded(list, 20));
        assertEquals("Post 40", blogs(list).get(0).getBlogTitle());
        assertTrue(adapter(list).items.contains(adapter(list).categoryHeader));
    }

    /** Picks the category at row of the picker that the tab's category header opens; returns the picker's rows. */
    private ListView pick(ListView list, int row) throws Exception {
        // The header is tapped only once the category list is in the cache under categoryUrl.
        waitFor(() -> CacheManager.getInstance(home).get(adapter(list).categoryUrl) != null);
        adapter(list).categoryHeader.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        BlogCategoryActivity categories = Robolectric.buildActivity(BlogCategoryActivity.class, picker).setup().get();
        // The picker's rows are the second child of the first view in its content.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Row 0 is "All categories"; the rest follow in the picker's order.
        rows.performItemClick(null, row, row);
        assertTrue(categories.isFinishing());
        return rows;
    }

    @Test
    public void pickedCategoryListsOnlyItsBlogsAlsoOnPage2() throws Exception {
        ListView list = openTab();
        waitFor(() -> loaded(list, 20));
        // "All categories" first, then by count: News (25), Reviews (10), Guides (5).
        assertEquals(4, pick(list, 1).getCount());
        // News has 25 blogs, so the reloaded first page holds 20 of them.
        waitFor(() -> loaded(list, 20) && "1".equals(blogs(list).get(19).getCategoryId()));
        // A scroll whose visible rows reach the end of the list asks for page 2.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        // 20 + 5 = 25, and every blog is still from category "1".
        waitFor(() -> loaded(list, 25));
        for (BlogListItem blog : blogs(list)) assertEquals("1", blog.getCategoryId());
    }

    @Test
    public void categoryWhoseIdIsNoNumberLeavesPickingAndRefreshOpen() throws Exception {
        // A category whose id "tips" is not a number.
        standIn.server.services.blog.categories.put("tips", "Tips");
        ListView list = openTab();
        waitFor(() -> loaded(list, 20));
        // Tips, with no blogs, comes last.
        assertEquals(5, pick(list, 4).getCount());
        // After picking it, loading stays allowed and no refresh spinner is left running.
        assertTrue(adapter(list).canLoad);
        assertFalse(adapter(list).refreshLayout.isRefreshing());
        // A pull to refresh asks for the current category, Tips, again.
        adapter(list).refresh();
        assertTrue(adapter(list).canLoad);
        // Picking News afterwards must still reload the list normally.
        pick(list, 1);
        waitFor(() -> loaded(list, 20) && "1".equals(blogs(list).get(19).getCategoryId()));
    }

    /** Opens the newest blog from the tab, as a tap on its card does. */
    private BlogDetailAdapter openBlog() throws Exception {
        ListView list = openTab();
        waitFor(() -> loaded(list, 20));
        // Position 1 opens the newest blog, "Post 40".
        list.performItemClick(null, 1, 1);
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> blog.blogDetailFragment.getView() != null && ((ListView) blog.blogDetailFragment.getView()).getAdapter() != null);
        BlogDetailAdapter adapter = (BlogDetailAdapter) ((ListView) blog.blogDetailFragment.getView()).getAdapter();
        // Waits for all three parts: the post first, stats with a non-empty room id, and a comment
        // last.
        waitFor(() -> adapter.getCount() > 0 && adapter.getItems().get(0) instanceof BlogPostBean
                && adapter.getItems().stream().anyMatch(o -> o instanceof BlogStats && !((BlogStats) o).getRoomId().isEmpty())
                && adapter.getItems().get(adapter.getCount() - 1) instanceof BlogComment);
        return adapter;
    }

    @Test
    public void blogShowsItsPostAndComments() throws Exception {
        BlogDetailAdapter adapter = openBlog();
        View post = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("Post 40", ((TextView) post.findViewById(R.id.topic_title)).getText().toString());
        assertEquals("A comment on post 40", ((BlogComment) adapter.getItem(adapter.getCount() - 1)).getContent());
    }

    @Test
    public void likeReachesTheServiceAndCountsIt() throws Exception {
        BlogDetailAdapter adapter = openBlog();
        // Index 39 of the stub's 40 blogs is the newest one, the one that was opened.
        BlogState.Blog newest = standIn.server.services.blog.blogs.get(39);
        assertEquals(1, adapter.getBlogStats().getLikeCount());
        adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())).findViewById(R.id.blog_like_layout).performClick();
        // The like is counted by the stub under forum id 7 and the blog's id.
        waitFor(() -> standIn.server.services.blogLikes.getOrDefault("7/" + newest.id, 0) == 1);
        // Locally, the count goes from 1 to 2 and the blog shows as liked.
        assertEquals(2, adapter.getBlogStats().getLikeCount());
        assertTrue(adapter.getBlogStats().isLiked());
    }

    @Test
    public void rssFeedGetsNoCategoriesAndTenAPage() throws Exception {
        // The RSS path is served by the same handler as the blog site.
        standIn.server.sitePaths.put("/rss.tapatalk.com/index.php", standIn.server.sitePaths.get(BlogMethods.SITE_PATH + "/index.php"));
        forum.setCms_url(standIn.server.getServicesHost() + "/rss.tapatalk.com");
        ListView list = openTab();
        // An RSS feed gets pages of 10 and no category header.
        waitFor(() -> loaded(list, 10));
        assertTrue(!adapter(list).items.contains(adapter(list).categoryHeader));
    }

    @Test
    public void siteWithoutBlogsShowsTheEmptyView() throws Exception {
        // With no blogs, the first item is the empty view.
        standIn.server.services.blog.blogs.clear();
        ListView list = openTab();
        waitFor(() -> list.getAdapter() != null && adapter(list).items.get(0) instanceof NoTopicView);
    }

    @Test
    public void cachedFirstPageShowsBeforeAnAnswer() throws Exception {
        BlogListItem cached = new BlogListItem();
        cached.setBlogTitle("Cached post");
        ArrayList<Object> page = new ArrayList<Object>();
        page.add(cached);
        // The cache key is the forum URL plus "new_bloglist_data".
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put(forum.getUrl() + "new_bloglist_data", page);
        // Port 1 on the loopback address is not expected to answer, so the blog shown at index 0
        // has to come from the cached page.
        forum.setCms_url("http://127.0.0.1:1/blog");
        ListView list = openTab();
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Cached post", blogs(list).get(0).getBlogTitle());
    }
}
