/*
 * Checks the screen that lists messages from all of the user's forums, and checks that
 * PmBoxFetcher reuses stored box ids. setUp empties the message and box-id tables. It then wraps
 * the stub server's get_box_info handler so that each call bumps boxInfoCalls before passing on to
 * the original handler. The tests read that counter to tell whether box ids were fetched from the
 * forum again or taken from the table.
 */
package com.syledor.tapatalkpro.forum.pm;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The messages of all the user's forums (PMContentActivity) and the one-day reuse of a forum's box ids. */
@RunWith(RobolectricTestRunner.class)
public class AllForumsMessagesTest {
    @Rule public final StandIn standIn = new StandIn();
    private TapatalkForum forum;
    private int boxInfoCalls;

    @Before
    public void setUp() {
        StubServer server = standIn.server;
        DaoManager.getMessageDao().deleteAll();
        DaoManager.getPmBoxIdDao().deleteAll();
        // Taken before put replaces the entry, so the wrapper can still delegate; reading it
        // inside the lambda would find the wrapper itself and recurse.
        StubServer.ForumMethod boxInfo = server.forumMethods.get("get_box_info");
        server.forumMethods.put("get_box_info", c -> {
            boxInfoCalls++;
            return boxInfo.call(c);
        });
        forum = standIn.aliceForum();
    }

    @Test
    public void messagesOfAllForumsAreListed() throws Exception {
        // The screen lists only registered forums, so the forum is added before the activity is
        // built.
        ForumManager.addForum(RuntimeEnvironment.getApplication(), forum);
        ActivityController<PMContentActivity> controller = Robolectric.buildActivity(PMContentActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        // Loading is asynchronous, so waitFor polls until the one seeded conversation is shown.
        waitFor(() -> list.getAdapter().getCount() == 1);
        ConversationCacheItem row = (ConversationCacheItem) list.getAdapter().getItem(0);
        assertEquals("Hi", row.getTitle());
        assertEquals("bob", row.getUserName());
        // The box-id table was emptied in setUp, so exactly one get_box_info call is expected for
        // this forum.
        assertEquals(1, boxInfoCalls);

        // A rotation brings the list back once, and it is the one the screen holds.
        PMContentActivity turned = controller.recreate().get();
        // Null entries are filtered out, so a second list fragment added on recreation would make
        // the count 2 and fail.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
        assertEquals(turned.pmListFragment, turned.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void boxIdsAreReusedForADay() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A row stamped now for forum id "1" lets the next fetch take its box ids from the table,
        // so the counter stays at 0.
        DaoManager.getPmBoxIdDao().insertOrReplace(new PmBoxId("1", new Date(), "inbox", "sent"));
        fetch(activity);
        assertEquals(0, boxInfoCalls);
        assertEquals(1, DaoManager.getMessageDao().loadAll().size());

        // The row is replaced by one 86400001 ms old, which is a day (86400000 ms) plus one
        // millisecond, just past reuse, so the next fetch must ask the forum again.
        DaoManager.getPmBoxIdDao().insertOrReplace(new PmBoxId("1", new Date(System.currentTimeMillis() - 86400001L), "inbox", "sent"));
        fetch(activity);
        assertEquals(1, boxInfoCalls);
    }

    private void fetch(Activity activity) {
        ForumStatus status = new ForumStatus(activity);
        status.tapatalkForum = forum;
        // run() is called on the test thread, and the asserts right after it rely on the fetch
        // having finished there.
        new PmBoxFetcher(status, activity, 0, 20).run();
    }
}
