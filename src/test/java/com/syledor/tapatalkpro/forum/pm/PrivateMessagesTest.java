/*
 * Exercises a forum's inbox and outbox against the stub server: listing, opening, marking unread,
 * deleting, composing, paging and row reuse. setUp wraps get_box and delete_message so that every
 * call records its method name and parameter count in calls. Tests use that list to count requests
 * and to check how many parameters a delete sent. addInboxMessage copies the first seeded message
 * and overrides only id, subject and state. inbox() opens the forum home logged in and blocks
 * until the inbox list has rows.
 */
package com.syledor.tapatalkpro.forum.pm;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The inbox and outbox of a forum, in the forum home logged in as alice, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {
    @Rule public final StandIn standIn = new StandIn();
    private SlidingMenuActivity home;
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer server = standIn.server;
        // Each iteration captures its own method name and original handler, so each wrapper logs
        // under the right name and delegates to the right handler.
        for (String method : new String[]{"get_box", "delete_message"}) {
            StubServer.ForumMethod m = server.forumMethods.get(method);
            server.forumMethods.put(method, c -> {
                // Only the name and parameter count are kept; the delete tests compare the count,
                // 2 with the box id and 1 without.
                calls.add(new Object[]{method, c.params.length});
                return m.call(c);
            });
        }
    }

    private void addInboxMessage(String id, String subject, int state) {
        // A copy is taken so the seeded message is left unchanged; LinkedHashMap keeps its field
        // order.
        Map<String, Object> m = new LinkedHashMap<>(standIn.server.forum.messages.get(0));
        m.put("msg_id", id);
        m.put("msg_subject", subject);
        m.put("msg_state", state);
        standIn.server.forum.messages.add(m);
    }

    /** The forum home logged in as alice, showing the messages page as the More tab opens it. */
    private InboxFragment inbox() throws InterruptedException {
        home = StandIn.openLoggedIn(standIn.aliceForum());
        InboxFragment inbox = InboxFragment.newInstance(home.forumStatus);
        home.switchContent(inbox);
        // The list, its adapter and its rows appear asynchronously, so each is checked for null
        // before the count is read.
        waitFor(() -> inbox.inboxList != null && inbox.inboxList.adapter != null && inbox.inboxList.adapter.getCount() > 0);
        return inbox;
    }

    private Map<String, Object> message(String id) {
        // Returns null once the server no longer holds the id, which is the condition the delete
        // tests wait on.
        return standIn.server.forum.messages.stream().filter(m -> id.equals(m.get("msg_id"))).findFirst().orElse(null);
    }

    @Test
    public void inboxListsMessagesAndOpensOne() throws Exception {
        PmListFragment list = inbox().inboxList;
        assertEquals("Hi", list.adapter.getItem(0).getMsgSubject());
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        // Clicking a real row view starts the message viewer from the home activity, whose shadow
        // hands the intent over next.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        PmViewActivity view = Robolectric.buildActivity(PmViewActivity.class, open).setup().get();
        // Opening the message sets its state on the server to 0; the test waits for that before
        // reading the views.
        waitFor(() -> Integer.valueOf(0).equals(message("1000").get("msg_state")));
        assertEquals("bob", ((TextView) view.findViewById(R.id.pm_view_from)).getText().toString());
        assertEquals("alice", ((TextView) view.findViewById(R.id.pm_view_to)).getText().toString());
        assertEquals("Welcome aboard", ((TextView) view.findViewById(R.id.pm_view_body)).getText().toString().trim());
    }

    @Test
    public void markUnreadAndDeleteReachForum() throws Exception {
        // The added message is listed ahead of the seeded one, so "Old" is at position 0 and the
        // seeded "1000" at position 1.
        addInboxMessage("1001", "Old", 0);
        PmListFragment list = inbox().inboxList;
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        assertEquals("Old", list.adapter.getItem(0).getMsgSubject());
        // The long click selects row 0; the menu item is then passed straight to the action-mode
        // callback with a null ActionMode.
        list.onItemLongClick(lv, null, 0, 0);
        list.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(2030));
        // The call is asynchronous; the state on the server goes from 0 to 1.
        waitFor(() -> Integer.valueOf(1).equals(message("1001").get("msg_state")));
        assertEquals(1, message("1001").get("msg_state"));

        // Position 1 is the seeded message "1000", which the next action removes.
        list.onItemLongClick(lv, null, 1, 1);
        list.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(1147));
        waitFor(() -> message("1000") == null);
        assertEquals(1, list.adapter.getCount());
        // From API level 3 the box id goes with the message id.
        assertEquals(2, calls.get(calls.size() - 1)[1]);
    }

    @Test
    public void composeChecksSubjectThenSentMessageAppearsInOutbox() throws Exception {
        InboxFragment inbox = inbox();
        // The outbox has its own adapter, created apart from the inbox's, so it is awaited
        // separately.
        waitFor(() -> inbox.outboxList.adapter != null);
        assertEquals(0, inbox.outboxList.adapter.getCount());
        inbox.onOptionsItemSelected(new RoboMenuItem(40001));
        Intent compose = shadowOf(home).getNextStartedActivity();
        CreatePmActivity pm = Robolectric.buildActivity(CreatePmActivity.class, compose).setup().get();
        ((TextView) pm.findViewById(R.id.pm_to)).setText("bob");
        ((TextView) pm.findViewById(R.id.pm_content)).setText("See you soon");
        int stored = standIn.server.forum.messages.size();
        // The first send has no subject, so it must be refused with the toast and no request.
        pm.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(pm.getString(R.string.createpmactivity_message_subject_not_be_empty), ShadowToast.getTextOfLatestToast());
        // The pause gives any stray send time to arrive, so an unchanged count shows that no
        // message was stored.
        Thread.sleep(200);
        assertEquals(stored, standIn.server.forum.messages.size());

        ((TextView) pm.findViewById(R.id.pm_subject)).setText("Meeting");
        pm.onOptionsItemSelected(new RoboMenuItem(1));
        waitFor(pm::isFinishing);
        waitFor(() -> inbox.outboxList.adapter.getCount() == 1);
        assertEquals("Meeting", inbox.outboxList.adapter.getItem(0).getMsgSubject());
        // The one send that went through adds two entries to the server's message list.
        assertEquals(stored + 2, standIn.server.forum.messages.size());
    }

    @Test
    public void pagingStopsAtTheTotal() throws Exception {
        // 24 added plus the seeded message make 25, and the first page shows 20.
        for (int i = 0; i < 24; i++) addInboxMessage("2" + i, "Message " + i, 0);
        PmListFragment list = inbox().inboxList;
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        assertEquals(20, list.adapter.getCount());
        // With first row 0, 20 visible and 20 total, the last row is on screen, which asks for the
        // next page.
        list.onScroll(lv, 0, 20, 20);
        waitFor(() -> list.adapter.getCount() == 25);
        int requests = calls.size();
        // The list now holds all 25, so reaching its end again must send no request; the pause
        // gives a wrong one time to show up in calls.
        list.onScroll(lv, 5, 20, 25);
        Thread.sleep(200);
        assertEquals(requests, calls.size());
        // The loading footer is removed once the total is reached.
        assertEquals(0, lv.getFooterViewsCount());
    }

    @Test
    public void deleteSendsOnlyTheMessageIdBelowApiLevel3() throws Exception {
        // With api_level "2" the delete must send only the message id.
        standIn.server.forum.config.put("api_level", "2");
        PmListFragment list = inbox().inboxList;
        list.delete(list.adapter.getItem(0));
        waitFor(() -> message("1000") == null);
        assertEquals(1, calls.get(calls.size() - 1)[1]);
    }

    @Test
    public void rowReusedForAMessageWithoutPreviewShowsNoOldPreview() throws Exception {
        // State 1 is used, unlike the 0 of the other added messages.
        addInboxMessage("1001", "No preview", 1);
        StubServer.ForumMethod box = standIn.server.forumMethods.get("get_box");
        // The wrapper strips short_content from message "1001" in each get_box answer, leaving the
        // other messages as served.
        standIn.server.forumMethods.put("get_box", c -> {
            Map<?, ?> answer = (Map<?, ?>) box.call(c);
            for (Object m : (List<?>) answer.get("list")) {
                if ("1001".equals(((Map<?, ?>) m).get("msg_id"))) ((Map<?, ?>) m).remove("short_content");
            }
            return answer;
        });
        PmListFragment list = inbox().inboxList;
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        // Position 1 is the seeded message, which has a preview, so the fresh row gets its text.
        View row = list.adapter.getView(1, null, lv);
        assertEquals("Welcome aboard", ((TextView) row.findViewById(R.id.notificationmessage_content)).getText().toString());
        // The same row is rebound to position 0, the message without a preview, and must clear the
        // text rather than keep the old one.
        list.adapter.getView(0, row, lv);
        assertEquals("", ((TextView) row.findViewById(R.id.notificationmessage_content)).getText().toString());
    }
}
