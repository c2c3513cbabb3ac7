/*
 * Tests SettingsActivity, the channels it opens in AdvanceSettingActivity, and the
 * AllSubforumListActivity picker, against the servers of the StandIn rule. setUp saves one forum
 * with user id 1 and builds its ForumStatus. row opens the settings list with the given extras and
 * returns the intent of a row, which a test then uses to open the host. fragment finds the
 * PreferenceFragment in R.id.content_frame. The subscription test goes through the logged-in home
 * and ThreadActivity, and checks both the server's record and the subforums saved on the local
 * forum.
 */
package com.syledor.tapatalkpro.settings;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItemFactory;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The settings list, its channels against the web stand-in, and the subforum picker, also as feed settings' "Add more". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public final StandIn standIn = new StandIn();
    private Context context;
    private TapatalkForum forum;
    private ForumStatus forumStatus;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        forum = standIn.forum("Forum");
        forum.setUserId("1");
        // The forum is saved, so ForumManager.getForum(context, 1) later reads it back with its
        // subscriptions.
        ForumManager.addForum(context, forum);
        forumStatus = standIn.status(forum);
    }

    private static PreferenceFragment fragment(Activity activity) {
        // The settings screens use the framework fragment manager, not the support one.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of the settings list (opened with the extras it has) at the index. */
    private Intent row(Intent extras, int index) {
        // Builds a fresh list activity on every call, so rows reflect only the extras given.
        Activity list = Robolectric.buildActivity(SettingsActivity.class, extras).setup().get();
        return fragment(list).getPreferenceScreen().getPreference(index).getIntent();
    }

    @Test
    public void pushChannelSendsSwitchToStandInAndReader() throws Exception {
        Intent channel = row(new Intent(context, SettingsActivity.class), 0);
        // Without extras, row 0 opens the push channel.
        assertEquals("tapatalk_push_settings", channel.getStringExtra("channel"));
        Activity host = Robolectric.buildActivity(AdvanceSettingActivity.class, channel).setup().get();
        CheckBoxPreference recommend = (CheckBoxPreference) fragment(host).findPreference("pushsetting_recommend_forum");
        // Calls the change listener directly with false, the value an uncheck would give it.
        recommend.getOnPreferenceChangeListener().onPreferenceChange(recommend, false);
        // Integer.valueOf(0).equals stays false while the key is still missing, so the poll waits
        // for the real value.
        waitFor(() -> Integer.valueOf(0).equals(standIn.server.services.pushSettings.get("NotificationRecommendedForum")));
        // The local default is turned off as well.
        assertFalse(ThemeSettings.getRecommendForumDefault(context));
    }

    @Test
    public void forumChannelLoadsAndSavesTheForumsSwitches() throws Exception {
        // With the "settings" channel and a forum status, row 0 opens the forum's push settings.
        Intent channel = row(new Intent(context, SettingsActivity.class).putExtra("channel", "settings")
                .putExtra("forumstatus", forumStatus), 0);
        ActivityController<AdvanceSettingActivity> host = Robolectric.buildActivity(AdvanceSettingActivity.class, channel).setup();
        PushSettingsFragment f = (PushSettingsFragment) fragment(host.get());
        // The switches only work once pushSettings has loaded.
        waitFor(() -> f.pushSettings != null);
        f.forumSwitch.getOnPreferenceChangeListener().onPreferenceChange(f.forumSwitch, false);
        // The local switch changes at once, but the server gets it only after the host is paused
        // and stopped.
        assertFalse(PushSettingsFragment.isForumPushEnabled(context, 1));
        host.pause().stop();
        // The server keeps the forum's switches under the key "1/1".
        waitFor(() -> Integer.valueOf(0).equals(standIn.server.services.settings.forumPush.get("1/1").get("forum")));
    }

    @Test
    public void hostWithoutKnownChannelCloses() {
        // Without a known channel the host finishes during setup.
        assertTrue(Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get().isFinishing());
    }

    /** A topic of the logged-in forum home, opened as its tabs open one, once its page has come. */
    private static ThreadActivity thread(SlidingMenuActivity home, String topicId) throws Exception {
        // Opens the topic the way the tabs do, and the started intent goes through
        // StandIn.handedOn before building ThreadActivity.
        TabItemFactory.openThread(home, home.forumStatus, topicId);
        Intent intent = StandIn.handedOn(shadowOf(home).getNextStartedActivity());
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        // Waits until the thread's adapter holds at least one post.
        waitFor(() -> thread.threadFragment.adapter != null && thread.threadFragment.adapter.getCount() > 0);
        return thread;
    }

    private List<String> savedSubforumIds() {
        List<String> ids = new ArrayList<>();
        // Reads the subscriptions saved on the local forum, in their stored order.
        for (Subforum subforum : ForumManager.getForum(context, 1).getSubscribeSubForums()) {
            ids.add(subforum.getSubforumId());
        }
        return ids;
    }

    @Test
    public void subforumsSubscribedFromTwoThreadsStaySubscribedAndAddMoreUnsubscribesAsTheMember() throws Exception {
        // Copies the seeded topic into a new map, so the first topic stays as it was, and gives
        // the copy id 11 in subforum 3.
        Map<String, Object> topic = new HashMap<>(standIn.server.forum.topics.get(0));
        topic.put("topic_id", "11");
        topic.put("forum_id", "3");
        standIn.server.forum.topics.add(topic);
        // Topic 11 needs its own post, or its thread page would have nothing to show.
        Map<String, Object> post = new HashMap<>(standIn.server.forum.posts.get(0));
        post.put("topic_id", "11");
        post.put("post_id", "110");
        standIn.server.forum.posts.add(post);
        ForumManager.addForum(context, standIn.aliceForum());
        SlidingMenuActivity home = StandIn.openLoggedIn(ForumManager.getForum(context, 1));
        // Subforum 3 must be known to the status before the threads are opened.
        waitFor(() -> home.forumStatus.getForumById(home, "3") != null);
        for (String topicId : new String[]{"10", "11"}) {
            thread(home, topicId);
            // Opening each thread asks to subscribe to its subforum, and the positive button
            // accepts.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Threads 10 and 11 are accepted in that order, which gives "2" then "3" on the server and
        // locally.
        waitFor(() -> Arrays.asList("2", "3").equals(standIn.server.forum.subscribedForums.get("alice")));
        assertEquals(Arrays.asList("2", "3"), savedSubforumIds());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        thread(home, "10");
        // Opening thread 10 again shows no new prompt, so the latest dialog is still the old one.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());

        Intent addMore = new Intent(context, AllSubforumListActivity.class).putExtra("tapatalkforum", ForumManager.getForum(context, 1))
                .putExtra("isFromAddmore", true);
        // isFromAddmore opens the picker as feed settings' "Add more", with both subscribed
        // subforums already selected.
        AllSubforumListActivity picker = Robolectric.buildActivity(AllSubforumListActivity.class, StandIn.handedOn(addMore)).setup().get();
        waitFor(() -> picker.adapter.getItems().contains(home.forumStatus.getForumById(home, "3")));
        assertEquals(2, picker.adapter.getSelectedSubforums().size());
        int row = picker.adapter.getItems().indexOf(home.forumStatus.getForumById(home, "3"));
        // The row is built and bound by hand, and a click on it unselects subforum 3.
        SubforumAdapter.RowHolder holder = picker.adapter.onCreateViewHolder(picker.recyclerView, 0);
        picker.adapter.onBindViewHolder(holder, row);
        holder.itemView.performClick();
        waitFor(() -> Arrays.asList("2").equals(standIn.server.forum.subscribedForums.get("alice")));
        // Unsubscribing as the member leaves only "2" on the server and locally.
        assertEquals(Arrays.asList("2"), savedSubforumIds());
    }

    @Test
    public void subforumPickerSearchesLocallyAndReturnsThePick() throws Exception {
        Intent intent = new Intent(context, AllSubforumListActivity.class).putExtra("forumstatus", forumStatus)
                .putExtra("tapatalkforum", forum);
        AllSubforumListActivity a = Robolectric.buildActivity(AllSubforumListActivity.class, intent).setup().get();
        // The picker lists three subforums before any search.
        waitFor(() -> a.adapter.getItemCount() == 3);
        a.searchEditText.setText("o");
        // Typing "o" and then "off" at once leaves one match, which is shown.
        a.searchEditText.setText("off");
        waitFor(() -> a.adapter.getItemCount() == 1);
        // The answer for "o" comes too late to be shown.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.adapter.getItemCount());
        SubforumAdapter.RowHolder holder = a.adapter.onCreateViewHolder(a.recyclerView, 0);
        a.adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Picking returns RESULT_OK with the chosen Subforum, id "3", in the "forum" extra.
        assertEquals("3", ((Subforum) shadowOf(a).getResultIntent().getSerializableExtra("forum")).getSubforumId());
    }
}
