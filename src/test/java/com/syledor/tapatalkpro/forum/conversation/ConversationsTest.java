/*
 * Tests of the conversation list (ConverSationActivity) and one conversation's messages
 * (ConversationDetailFragment) against the stub forum. setUp turns on two forum config flags,
 * seeds the conversation "Plans" with two messages, opens the forum logged in as alice and waits
 * for the single list row. open and opened tap that row, build the started Intent as a second
 * activity and take the detail fragment from its content_frame. Failure tests swap a stub forum
 * method for a throwing lambda and later put the saved one back, checking the toast and that
 * loading, reply and paging still work. Results are checked both in the fragment's
 * conversationList and in the stub's conv map.
 */
package com.syledor.tapatalkpro.forum.conversation;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.stubserver.PmMethods;
import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A forum with conversations: the list, one conversation's messages, quick reply, mark unread and delete. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    @Rule public final StandIn standIn = new StandIn();
    /**
     * The stub's own map for "Plans"; tests read its "messages", "read", "deleted_by" and
     * "participants" entries to see that actions reached the forum.
     */
    private Map<String, Object> conv;
    private ConverSationActivity list;

    @Before
    public void setUp() throws Exception {
        StubServer server = standIn.server;
        // Both flags are set before openLoggedIn, so they are already in the config when the app
        // first reaches the forum.
        server.forum.config.put("conversation", "1");
        server.forum.config.put("mark_cs_unread", "1");
        // Participants are alice and bob.
        conv = PmMethods.addConversation(server.forum, "Plans", "alice", "bob");
        // The order matters: "Hello Alice" is the first message, and "Hi Bob" is the latest, which
        // is the list row's preview checked in opened.
        PmMethods.addMessage(server.forum, conv, "bob", "Hello Alice");
        PmMethods.addMessage(server.forum, conv, "alice", "Hi Bob");
        SlidingMenuActivity home = StandIn.openLoggedIn(standIn.aliceForum());
        // As the More tab opens the conversations.
        list = Robolectric.buildActivity(ConverSationActivity.class, new Intent(home, ConverSationActivity.class)
                .putExtra("forumStatus", home.forumStatus)).setup().get();
        // The adapter is null until the first load, so both checks are needed; the wait is for
        // exactly one row.
        waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getCount() == 1);
    }

    private ListView rows() {
        return (ListView) list.findViewById(R.id.listview);
    }

    /** The conversation opened by a tap on its row, once it shows count messages. */
    private ConversationDetailFragment open(int count) throws InterruptedException {
        ConversationDetailFragment detail = opened();
        // Waiting for !isLoading as well keeps a load still in flight from changing the list after
        // the helper returns.
        waitFor(() -> detail.conversationList.size() == count && !detail.isLoading);
        return detail;
    }

    private ConversationDetailFragment opened() {
        ListView rows = rows();
        // Builds row 0 with no recycled view, only to read its preview text.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Hi Bob", ((TextView) row.findViewById(R.id.notificationmessage_content)).getText().toString());
        rows.performItemClick(row, 0, 0);
        // The tap only records the Intent; the conversation's activity is built from it on the
        // next line.
        Intent open = shadowOf(list).getNextStartedActivity();
        ConverSationActivity activity = Robolectric.buildActivity(ConverSationActivity.class, open).setup().get();
        return (ConversationDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void conversationShowsMessagesAndQuickReplyAppears() throws Exception {
        // Two messages, oldest first.
        ConversationDetailFragment detail = open(2);
        ConverSationActivity activity = (ConverSationActivity) detail.getActivity();
        assertEquals("Hello Alice", detail.conversationList.get(0).getPosts());
        assertEquals("bob", detail.conversationList.get(0).getParticipant().getUserName());

        // With an empty field, the reply stops at a toast.
        detail.replyView.getIvReply().performClick();
        assertEquals(activity.getString(R.string.createpmactivity_message_content_not_be_empty),
                ShadowToast.getTextOfLatestToast());
        detail.replyView.getEditContent().setText("See you there");
        detail.replyView.getIvReply().performClick();
        // The reply goes through the stub, so the test waits for the list to grow to 3 and then
        // checks that the stub stored 3 messages.
        waitFor(() -> detail.conversationList.size() == 3);
        assertEquals(3, ((List<?>) conv.get("messages")).size());
        assertEquals("See you there", detail.conversationList.get(2).getPosts());
    }

    @Test
    public void markUnreadAndDeleteReachForum() throws Exception {
        ConversationFragment fragment = (ConversationFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The first dialog item marks the conversation unread; the stub then records 1 for alice
        // in its read map.
        fragment.onItemLongClick(rows(), null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor(() -> ((Conversation) rows().getAdapter().getItem(0)).isNew_post());
        assertEquals(1, ((Map<?, ?>) conv.get("read")).get("alice"));

        // The same first item is picked again, and this time the conversation is expected to be
        // deleted from alice's list.
        fragment.onItemLongClick(rows(), null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor(() -> rows().getAdapter().getCount() == 0);
        assertEquals(1, ((List<?>) conv.get("deleted_by")).size());
    }

    @Test
    public void pickedUserJoinsANewConversationsRecipients() {
        // A new conversation with "bob" already in the recipient field.
        CreateOrReplyConversationActivity editor = Robolectric.buildActivity(CreateOrReplyConversationActivity.class,
                new Intent().putExtra("is_newConversation", true).putExtra("conversationName", "bob")).setup().get();
        // Menu item 2 opens the user picker; clickMenuItem returns true when the item is handled.
        assertEquals(true, shadowOf(editor).clickMenuItem(2));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        UserBean carol = new UserBean();
        carol.setForumUsername("carol");
        // The picked user comes back in the "userBean" extra and is appended to the field after ",
        // ".
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("userBean", carol));
        assertEquals("bob, carol", ((android.widget.EditText) editor.findViewById(R.id.conv_to)).getText().toString());
    }

    @Test
    public void failedQuickReplyKeepsItsTextAndAReplyAfterAFullPageAddsOnlyItself() throws Exception {
        // 18 more make 20 messages, one full page.
        for (int i = 0; i < 18; i++) PmMethods.addMessage(standIn.server.forum, conv, "bob", "Note " + i);
        ConversationDetailFragment detail = open(20);
        StubServer.ForumMethod reply = standIn.server.forumMethods.get("reply_conversation");
        // Every reply now fails with a message that the toast should show.
        standIn.server.forumMethods.put("reply_conversation", c -> {
            throw new IllegalStateException("Please wait before posting again.");
        });
        detail.replyView.getEditContent().setText("See you there");
        detail.replyView.getIvReply().performClick();
        waitFor(() -> !detail.isLoading);
        assertEquals("Please wait before posting again.", ShadowToast.getTextOfLatestToast());
        // After the failure the typed text stays, the reply button comes back and the spinner is
        // hidden, so the user can send again.
        assertEquals("See you there", detail.replyView.getEditText().toString());
        assertEquals(View.VISIBLE, detail.replyView.getIvReply().getVisibility());
        assertEquals(View.GONE, detail.replyView.getProgressBar().getVisibility());

        standIn.server.forumMethods.put("reply_conversation", reply);
        // The retry sends the text that was kept.
        detail.replyView.getIvReply().performClick();
        waitFor(() -> !detail.isLoading);
        // 20 + 1: only the new reply is appended; the 20 already shown are not loaded a second
        // time.
        assertEquals(21, detail.conversationList.size());
        assertEquals("See you there", detail.conversationList.get(20).getPosts());
    }

    @Test
    public void failedOpenShowsTheErrorAndLeavesTheReplyOpen() throws Exception {
        StubServer.ForumMethod get = standIn.server.forumMethods.get("get_conversation");
        // Every load of the conversation fails until the handler is restored.
        standIn.server.forumMethods.put("get_conversation", c -> {
            throw new IllegalStateException("The forum is busy.");
        });
        // open(0) waits for an empty list with loading finished.
        ConversationDetailFragment detail = open(0);
        assertEquals("The forum is busy.", ShadowToast.getTextOfLatestToast());
        // The progress view must be hidden after the failed open.
        assertEquals(View.GONE, detail.progressView.getVisibility());

        standIn.server.forumMethods.put("get_conversation", get);
        detail.replyView.getEditContent().setText("See you there");
        detail.replyView.getIvReply().performClick();
        // A reply after the failed open brings in the whole conversation: the 2 seeded messages
        // plus the reply.
        waitFor(() -> detail.conversationList.size() == 3);
        assertEquals("See you there", detail.conversationList.get(2).getPosts());
    }

    @Test
    public void failedLatestPageComesWithARefreshAndOlderPagesStillLoad() throws Exception {
        // 23 more make 25 messages.
        for (int i = 0; i < 23; i++) PmMethods.addMessage(standIn.server.forum, conv, "bob", "Note " + i);
        StubServer.ForumMethod get = standIn.server.forumMethods.get("get_conversation");
        // The first load of the page from message 20, and later of the page from message 40, fails.
        Set<Object> failedStarts = new HashSet<>();
        // params[1] is the start of the requested page; failedStarts.add returns false on a
        // repeat, so each of the starts 20 and 40 fails only on its first request.
        standIn.server.forumMethods.put("get_conversation", c -> {
            if ((Integer.valueOf(20).equals(c.params[1]) || Integer.valueOf(40).equals(c.params[1]))
                    && failedStarts.add(c.params[1])) {
                throw new IllegalStateException("The forum is busy.");
            }
            return get.call(c);
        });
        // The first load asks for the latest page, from message 20, and fails.
        ConversationDetailFragment detail = open(0);
        assertEquals("The forum is busy.", ShadowToast.getTextOfLatestToast());

        // Menu id 1151 is the refresh action, which retries that page.
        detail.onOptionsItemSelected(new RoboMenuItem(1151));
        waitFor(() -> !detail.conversationList.isEmpty()
                && "Note 22".equals(detail.conversationList.get(detail.conversationList.size() - 1).getPosts()));
        // Scrolled to the top for the older page.
        detail.onScroll(new ListView(detail.getActivity()), 0, 0, 0);
        // 5 latest + 20 older = 25, with "Hello Alice" first.
        waitFor(() -> detail.conversationList.size() == 25 && !detail.isHeaderLoading);
        assertEquals("Hello Alice", detail.conversationList.get(0).getPosts());

        detail.replyView.getEditContent().setText("See you there");
        detail.replyView.getIvReply().performClick();
        // 25 + 1 = 26; the reply comes after "Note 22".
        waitFor(() -> detail.conversationList.size() == 26 && !detail.isLoading);
        assertEquals("Note 22", detail.conversationList.get(24).getPosts());
        assertEquals("See you there", detail.conversationList.get(25).getPosts());

        // 35 more: a refresh chains pages 2 and 3, and page 3 fails; the next refresh brings 40 to 60.
        for (int i = 0; i < 35; i++) PmMethods.addMessage(standIn.server.forum, conv, "bob", "Later " + i);
        detail.onOptionsItemSelected(new RoboMenuItem(1151));
        // 26 + 14 = 40: the chained page 2 brings "Later 0" to "Later 13", and page 3, from 40,
        // fails on its first request.
        waitFor(() -> detail.conversationList.size() == 40 && !detail.isNextLoading);
        detail.onOptionsItemSelected(new RoboMenuItem(1151));
        // The second refresh asks again from 40 and gets the remaining 21 messages; 40 + 21 = 61.
        waitFor(() -> detail.conversationList.size() == 61 && !detail.isNextLoading);
        // 26 + 13 = 39, so "Later 13" sits at index 39 and "Later 34" at 60.
        assertEquals("Later 13", detail.conversationList.get(39).getPosts());
        assertEquals("Later 34", detail.conversationList.get(60).getPosts());
    }

    @Test
    public void olderPageLandsWhileARefreshRuns() throws Exception {
        // 37 more make 39 messages.
        for (int i = 0; i < 37; i++) PmMethods.addMessage(standIn.server.forum, conv, "bob", "Note " + i);
        StubServer.ForumMethod get = standIn.server.forumMethods.get("get_conversation");
        standIn.server.forumMethods.put("get_conversation", c -> {
            // Requests whose params[2] is 19 are held back by 500 ms, so the older page is still
            // on its way when the refresh starts.
            if (Integer.valueOf(19).equals(c.params[2])) Thread.sleep(500);
            return get.call(c);
        });
        ConversationDetailFragment detail = opened();
        // Polls for up to about 1000 × 10 ms, idling the main looper, until the first load has
        // ended with 19 messages.
        for (int i = 0; i < 1000 && (detail.isLoading || detail.conversationList.size() != 19); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Scrolled to the top, then refreshed while the older page is still on its way.
        detail.onScroll(new ListView(detail.getActivity()), 0, 0, 0);
        // The scroll sets isHeaderLoading at once, before the delayed answer arrives.
        assertEquals(true, detail.isHeaderLoading);
        detail.onOptionsItemSelected(new RoboMenuItem(1151));
        // All 39 messages arrive once each, in order, and no footer is left behind.
        waitFor(() -> detail.conversationList.size() == 39 && !detail.isHeaderLoading);
        assertEquals("Hello Alice", detail.conversationList.get(0).getPosts());
        assertEquals(0, detail.listView.getFooterViewsCount());
    }

    @Test
    public void vipBadgeGoesWhenItsRowShowsAMessageOfAMemberWhoLeft() throws Exception {
        ((List<?>) conv.get("participants")).remove("bob");
        ConversationDetailFragment detail = open(2);
        // followCheckMap is static and fills in the background; the test waits for key "1" before
        // building rows.
        waitFor(() -> ConversationDetailFragment.followCheckMap.containsKey("1"));
        ListView rows = detail.listView;
        // Row 1 is alice's "Hi Bob" and shows the badge.
        View row = detail.adapter.getView(1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.conv_item_vip_badge).getVisibility());
        // The view of row 1 is reused for bob's row 0, so the badge must be hidden again, not left
        // from the row before.
        detail.adapter.getView(0, row, rows);
        assertEquals(View.GONE, row.findViewById(R.id.conv_item_vip_badge).getVisibility());
    }
}
