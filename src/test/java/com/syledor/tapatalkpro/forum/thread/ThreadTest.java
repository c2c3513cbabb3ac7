/*
 * Tests a topic screen opened as TabItemFactory.openThread opens it, read and acted on against the
 * stub server. It covers posts, likes, thanks, inline images, attachments, downloads, quote
 * replies, topic and subforum subscriptions, the topic-card menu, push opens, paging, and features
 * gated by login or API level. setUp logs in through a direct call to the server's login method
 * and stores the result on forumStatus, so each test runs logged in unless it clears that. open()
 * builds ThreadActivity from the intent openThread starts and waits for the first posts. row()
 * binds a fresh row each call, so a row taken after an action shows the adapter's current data.
 */
package com.syledor.tapatalkpro.forum.thread;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.common.ActionListAdapter;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.subscribe.ForumSubscriber;
import com.syledor.tapatalkpro.activity.forum.profile.ImageViewFullScreenActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListDialog;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItemFactory;
import com.syledor.tapatalkpro.util.DownloadHelper;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A topic opened as a tab opens it (TabItemFactory.openThread), read and acted on against the forum stand-in as bob. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {
    @Rule public final StandIn standIn = new StandIn();
    private ForumStatus forumStatus;

    @Before
    public void setUp() throws Exception {
        forumStatus = standIn.status(standIn.forum("Test forum"));
        // The login response is passed as the raw HashMap that setLoginResult takes; the thread
        // screen reads the login from this status.
        forumStatus.setLoginResult((HashMap) StandIn.call(forumStatus, "login", "bob".getBytes(), "hunter2".getBytes()).getResponse());
    }

    private ThreadActivity open() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TabItemFactory.openThread(home, forumStatus, "10");
        // openThread only starts an intent from the bare activity; the test builds the thread
        // activity from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        waitFor(() -> activity.threadFragment.adapter != null && activity.threadFragment.adapter.getCount() > 0);
        return activity;
    }

    private View row(ThreadActivity activity, int position) {
        // A null convertView forces a new row, so no state carries over from an earlier binding.
        return activity.threadFragment.adapter.getView(position, null, new ListView(activity));
    }

    private List<?> marks(String key) {
        // A post with no such key yet gives an empty list, so "no marks" compares as empty rather
        // than failing on null.
        return (List<?>) standIn.server.forum.posts.get(0).getOrDefault(key, new ArrayList<>());
    }

    @Test
    public void threadShowsPostsAndTheirLikesAndThanksReachTheForum() throws Exception {
        ThreadActivity activity = open();
        View row = row(activity, 0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.post_author_name)).getText().toString());
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.topic_title)).getText().toString());

        row.findViewById(R.id.like_icon).performClick();
        // The like request is asynchronous, so the test waits for the adapter's item to carry the
        // flag.
        waitFor(() -> activity.threadFragment.adapter.getItem(0).isLike());
        assertEquals(Arrays.asList("bob"), marks("likes"));
        // A fresh row is bound because the row clicked was drawn before the like was counted.
        assertEquals("1 LIKE", ((TextView) row(activity, 0).findViewById(R.id.likeuser_list)).getText().toString());

        row.findViewById(R.id.thank_icon).performClick();
        waitFor(() -> activity.threadFragment.adapter.getItem(0).isThank());
        assertEquals(Arrays.asList("bob"), marks("thanks"));
    }

    private static Map<String, Object> attachment(String type, String url, int size) {
        Map<String, Object> file = new HashMap<>();
        file.put("content_type", type);
        file.put("url", url);
        // The filename is the last path segment of the URL, e.g. ".../manual.pdf" gives
        // "manual.pdf".
        file.put("filename", url.substring(url.lastIndexOf('/') + 1));
        // Size is in bytes; 20480 is shown later as "20 KB", since 20480 / 1024 = 20.
        file.put("filesize", size);
        return file;
    }

    @Test
    public void imagesOpenFullScreenAndFilesDownloadWithTheForumsCookie() throws Exception {
        String url = standIn.server.getForumUrl();
        // The post body holds one inline image in [img] tags pointing at the server.
        standIn.server.forum.posts.get(0).put("post_content", "[img]" + url + "/a.png[/img]");
        standIn.server.forum.posts.get(0).put("attachments", Arrays.asList(attachment("image", url + "/b.png", 2048),
                attachment("pdf", url + "/manual.pdf", 20480)));
        ThreadActivity activity = open();
        View row = row(activity, 0);
        ((ViewGroup) ((ViewGroup) row.findViewById(R.id.post_content)).getChildAt(0)).getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewFullScreenActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url + "/a.png", viewer.getDataString());

        ViewGroup files = (ViewGroup) ((ViewGroup) row.findViewById(R.id.post_attach)).getChildAt(0);
        // Every attachment is clicked: the image opens the viewer and the PDF is queued as a
        // download.
        for (int i = 0; i < files.getChildCount(); i++) {
            files.getChildAt(i).performClick();
        }
        // Only the image attachment starts an activity; the PDF goes to the download manager.
        assertEquals(url + "/b.png", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("manual.pdf (20 KB)", ((TextView) files.getChildAt(1)).getText().toString());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(url + "/manual.pdf", request.getUri().toString());
        // The queued request must carry a Cookie header holding the forum's mobiquo_sid session.
        assertTrue(request.getRequestHeaders().toString().contains("Cookie") && request.getRequestHeaders().toString().contains("mobiquo_sid="));

        // The finished download is told once; the watch on the downloads provider then ends.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The toast count is taken first so that exactly one new toast can be checked.
        int toasts = ShadowToast.shownToastCount();
        // The change is notified twice, and the second must not toast again because the observer
        // is gone after the first.
        activity.getContentResolver().notifyChange(DownloadHelper.DOWNLOADS_URI, null);
        activity.getContentResolver().notifyChange(DownloadHelper.DOWNLOADS_URI, null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("manual.pdf", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(DownloadHelper.DOWNLOADS_URI).isEmpty());
    }

    @Test
    public void quoteReplyIsPostedAndShownInTheThread() throws Exception {
        ThreadActivity activity = open();
        row(activity, 0).findViewById(R.id.quote_icon).performClick();
        // The quote is started for a result, which is handed back to the thread fragment later.
        Intent quote = shadowOf(activity).getNextStartedActivityForResult().intent;
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, quote).setup().get();
        TextView editor = (TextView) reply.findViewById(R.id.reply_content);
        // The editor is filled asynchronously with the quoted text.
        waitFor(() -> editor.getText().length() > 0);
        assertTrue(editor.getText().toString().startsWith("[quote=alice]Hello all[/quote]"));
        editor.append("Thanks :)");
        reply.onOptionsItemSelected(new RoboMenuItem(R.id.reply_send));
        waitFor(reply::isFinishing);
        // posts.get(1) is the new reply, stored after the seeded post.
        assertEquals("bob", standIn.server.forum.posts.get(1).get("post_author_name"));
        assertTrue(String.valueOf(standIn.server.forum.posts.get(1).get("post_content")).endsWith("Thanks :)"));

        // The reply's result is handed to the fragment directly, as the reply activity was built
        // apart from the thread activity.
        activity.threadFragment.onActivityResult(ThreadData.REQUEST_REPLY, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        waitFor(() -> activity.threadFragment.adapter.getCount() == 2);
        assertEquals("bob", ((TextView) row(activity, 1).findViewById(R.id.post_author_name)).getText().toString());
        // Quoting is clickable again after the reply returns.
        assertTrue(activity.threadFragment.quoteClickable);
        // alice's row (like and thank) recycled for bob's own post, which he can neither like nor thank.
        View recycled = row(activity, 0);
        // A fresh row for the first post shows the thank icon.
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.thank_icon).getVisibility());
        activity.threadFragment.adapter.getView(1, recycled, new ListView(activity));
        // Rebinding that row to the user's own post must hide the icon rather than keep it from
        // the earlier post.
        assertEquals(View.GONE, recycled.findViewById(R.id.thank_icon).getVisibility());
    }

    @Test
    public void topicAndSubforumSubscriptionsReachTheForum() throws Exception {
        // The DAO is set up before the subforum table is written.
        DaoManager.init(RuntimeEnvironment.getApplication());
        // The cached subforum "2" under forum "1" is the one the subscribe-forum item is expected
        // to reach.
        DaoManager.getSubforumDao().insertOrReplace(new Subforum("1", "2", "Announcements", null, null, "1", "1", 1, false, true, false));
        ThreadActivity activity = open();
        activity.threadFragment.onOptionsItemSelected(new RoboMenuItem(R.id.thread_subscribe));
        waitFor(() -> standIn.server.forum.subscribedTopics.containsKey("bob"));
        assertEquals(Arrays.asList("10"), standIn.server.forum.subscribedTopics.get("bob"));

        activity.threadFragment.onOptionsItemSelected(new RoboMenuItem(R.id.thread_subscribe_forum));
        // The forum subscription and the services record under forum "1" and subforum "2" arrive
        // separately, so the wait covers both.
        waitFor(() -> standIn.server.forum.subscribedForums.containsKey("bob") && standIn.server.services.subscriptions.containsKey("1")
                && standIn.server.services.subscriptions.get("1").containsKey("2"));
        assertEquals(Arrays.asList("2"), standIn.server.forum.subscribedForums.get("bob"));
        assertTrue(standIn.server.services.subscriptions.get("1").containsKey("2"));
    }

    @Test
    public void subforumPromptAsksForTheSubforumItIsGiven() throws Exception {
        DaoManager.init(RuntimeEnvironment.getApplication());
        DaoManager.getSubforumDao().insertOrReplace(new Subforum("1", "2", "Announcements", null, null, "1", "1", 1, false, true, false));
        DaoManager.getSubforumDao().insertOrReplace(new Subforum("1", "3", "Off topic", null, null, "1", "1", 1, false, true, false));
        SubforumSubscriptionPrompt prompt = new SubforumSubscriptionPrompt(Robolectric.buildActivity(Activity.class).setup().get(), forumStatus);
        prompt.promptSubforumSubscription("2");
        // The first prompt is cancelled, so subforum "2" must not be subscribed.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        prompt.promptSubforumSubscription("3");
        // Confirming the second prompt subscribes only "3", the subforum that prompt was given.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> standIn.server.forum.subscribedForums.containsKey("bob"));
        assertEquals(Arrays.asList("3"), standIn.server.forum.subscribedForums.get("bob"));
    }

    @Test
    public void topicCardMenuMarksReadAndShares() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("10");
        topic.setTitle("Welcome");
        topic.setNewPost(true);
        // The topic-card menu for a topic list with a new post has three items.
        AlertDialog dialog = new ForumListDialog(home, forumStatus).create(null, topic, ActionListAdapter.WAY_TOPIC_LIST, false);
        dialog.show();
        ListView items = dialog.getListView();
        assertEquals(3, items.getCount());
        // Item 1 marks the topic read on the server and clears the topic's new-post flag.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        waitFor(() -> standIn.server.forum.readTopics.containsKey("bob"));
        assertTrue(standIn.server.forum.readTopics.get("bob").contains("10"));
        assertFalse(topic.getNewPost());

        // The menu is built again for the now-read topic, and item 1 there is expected to share.
        dialog = new ForumListDialog(home, forumStatus).create(null, topic, ActionListAdapter.WAY_TOPIC_LIST, false);
        dialog.show();
        // A null view is passed; only the position is used here.
        dialog.getListView().performItemClick(null, 1, 1);
        // The share goes through a chooser, whose intent carries the actual share intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text begins with a share link that carries the forum's address URL-encoded.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://links.example/shareLink?url=http%3A%2F%2F127%2E0%2E0%2E1"));
        // The share is also reported to the server's services with the topic id.
        waitFor(() -> !standIn.server.services.shares.isEmpty());
        assertEquals("10", standIn.server.services.shares.get(0).get("topic_id"));
    }

    @Test
    public void likePushOpensThePostWithItsLikers() throws Exception {
        // The first post is seeded with one liker.
        standIn.server.forum.posts.get(0).put("likes", new ArrayList<>(Arrays.asList("bob")));
        Topic topic = new Topic();
        topic.setId("10");
        // The extras are those of a like push: the topic, the post to fetch, and viewlike, which
        // asks for the likers list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class).putExtra("topic", topic)
                .putExtra("post_id", "100").putExtra("getPost", true).putExtra("viewlike", true)
                .putExtra("forum", forumStatus.tapatalkForum).putExtra("need_get_config", true).putExtra("isFromPush", true);
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        // The post is fetched first, so the test waits until the likers list is started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent likers = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), likers.getComponent().getClassName());
        // One liker is seeded, so the list is told it holds one item.
        assertEquals(1, likers.getIntExtra("follow_list_item_count", 0));
    }

    @Test
    public void pagesLoadUntilTheLastPost() throws Exception {
        // 24 posts are added to the one seeded post, making 25.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> post = new HashMap<>();
            post.put("post_id", String.valueOf(200 + i));
            post.put("topic_id", "10");
            post.put("post_author_name", "alice");
            post.put("post_content", "Post " + i);
            post.put("post_time", "20240102T10:00:00+00:00");
            standIn.server.forum.posts.add(post);
        }
        ThreadActivity activity = open();
        ThreadData thread = activity.threadFragment;
        // The first page holds PAGE_SIZE posts.
        assertEquals(ThreadData.PAGE_SIZE, thread.adapter.getCount());
        // With first row 10, 10 visible and 20 total, the last row is on screen, which loads the
        // next page.
        thread.onScroll(null, 10, 10, 20);
        waitFor(() -> thread.adapter.getCount() == 25);
        // All 25 are loaded, so there are no more pages.
        assertFalse(thread.hasMore());
        // Reaching the end again must load nothing.
        thread.onScroll(null, 15, 10, 25);
        Thread.sleep(200);
        // The sleep and looper idle let any late page arrive and be applied before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(25, thread.adapter.getCount());
    }

    @Test
    public void quoteNeedsALoginAndSubforumSubscriptionNeedsApiLevel3() throws Exception {
        // Clearing the login hides quoting.
        forumStatus.setLoginResult(null);
        ThreadActivity activity = open();
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.quote_icon).getVisibility());

        // The config is copied so the server's own config keeps its level.
        HashMap<String, Object> config = new HashMap<>(standIn.server.forum.config);
        config.put("api_level", "2");
        // api_level "2" is below 3, where subforum subscription is refused.
        forumStatus.loadConfig(config);
        new ForumSubscriber(activity).subscribeWithToast(forumStatus, new Subforum("1", "3", "Off topic", null, null, "1", "1", 1, false, true, false));
        // The pause and looper idle give a wrong request time to reach the server before the
        // check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(standIn.server.forum.subscribedForums.containsKey("bob"));
    }
}
