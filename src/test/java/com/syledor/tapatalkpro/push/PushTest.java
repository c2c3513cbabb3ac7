/*
 * Feeds push intents straight into PushBroadcastReceiver.onReceive and reads the notifications
 * that Robolectric's shadow of NotificationManager holds. setUp saves forums 1 and 2, both with
 * user id 7, and turns silent mode off, so a push for fid 1 or 2 with uid 7 matches a saved
 * account. push builds the intent from the common fields plus extra name and value pairs, then
 * returns every notification now posted, not only the new one. Taps are checked by taking the
 * saved intent of a notification's PendingIntent and building AccountEntryActivity and the
 * activities it starts from it.
 */
package com.syledor.tapatalkpro.push;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItemFactory;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Pushes as the push transport's broadcast delivers them, and the notifications they leave. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public final StandIn standIn = new StandIn();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Forum ids 1 and 2 with user id 7 are what the tests' fid and uid values are matched
        // against.
        for (int id = 1; id <= 2; id++) {
            TapatalkForum forum = new TapatalkForum();
            forum.setId(id);
            forum.setName("Forum " + id);
            forum.setUserId("7");
            ForumManager.addForum(context, forum);
        }
        // outside the silent hours unless a test sets them
        AppPrefs.getDefaultPrefs(context).edit().putBoolean("tapatalk_silentmode_2", false).commit();
    }

    /** extras: more of the push's fields, as name and value pairs. */
    private List<Notification> push(String type, String fid, String uid, String... extras) {
        // Topic id, author and title are the same for every push, and only type, fid, uid and the
        // extras vary.
        Intent intent = new Intent(PushBroadcastReceiver.ACTION).putExtra("type", type).putExtra("fid", fid)
                .putExtra("uid", uid).putExtra("did", "10").putExtra("author", "bob").putExtra("title", "Hello");
        // extras must come in pairs: extras[i] is a name and extras[i + 1] its value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Called directly, so the notification is already posted when the next line reads it.
        new PushBroadcastReceiver().onReceive(context, intent);
        // Lists all notifications currently posted, so counts build up across calls in one test.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pmPushShowsNotificationThatOpensMessages() {
        List<Notification> shown = push("pm", "1", "7");
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PMContentActivity.class.getName(), open.getComponent().getClassName());
        // The tap intent marks that it came from a push.
        assertTrue(open.getBooleanExtra("isFromPush", false));
    }

    @Test
    public void noNotificationForSwitchedOffForumOtherUserOrUnknownForum() {
        // Turns pushes off for forum 1 through that prefs file and key.
        context.getSharedPreferences("pushsetting_remote_cache", 0).edit().putBoolean("1pushsetting_forum", false).commit();
        assertEquals(0, push("pm", "1", "7").size());
        assertEquals(0, push("pm", "2", "8").size());
        assertEquals(0, push("pm", "3", "7").size());
        // Forum 1 is off, uid 8 is not the saved user and forum 3 is not saved, so none of those
        // posts anything, and the valid fourth push leaves exactly one notification.
        assertEquals(1, push("pm", "2", "7").size());
    }

    @Test
    public void groupedSubscriptionPushesCountTwoForums() {
        assertEquals(1, push("sub", "1", "7").size());
        List<Notification> shown = push("sub", "2", "7");
        // Subscription pushes are grouped into one notification, so a second forum still leaves a
        // count of 1.
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("You have 2 updates in ") && text.contains("Forum 1") && text.contains("Forum 2"));
        // A forum removed since its update leaves the group.
        ForumManager.removeForum(context, ForumManager.getForumById(context, "1"));
        // Forum 2 has now had two pushes; forum 1's single update is dropped with the forum, which
        // gives "2 updates in Forum 2".
        text = push("sub", "2", "7").get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals("You have 2 updates in Forum 2", text);
    }

    @Test
    public void groupedSubscriptionTapShowsTheTappedForumsSubscribedTab() throws Exception {
        TapatalkForum forum = standIn.aliceForum();
        forum.setId(2);
        forum.setUserId("7");
        // The forum is saved under id 2 with user 7, so the grouped push for fid 2 belongs to it.
        ForumManager.addForum(context, forum);
        push("sub", "1", "7");
        Intent tap = shadowOf(push("sub", "2", "7").get(0).contentIntent).getSavedIntent();
        AccountEntryActivity launcher = Robolectric.buildActivity(AccountEntryActivity.class, tap).setup().get();
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The launcher starts the home, which opens on the subscribed tab.
        waitFor(() -> home.openType == TabItemFactory.MENU_SUBSCRIBED);
        // The web services' grouped push goes the same way.
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications are cancelled first, so the g_sub push's notification is the only one
        // in the list.
        tap = shadowOf(push("g_sub", "2", "7").get(0).contentIntent).getSavedIntent();
        launcher = Robolectric.buildActivity(AccountEntryActivity.class, tap).setup().get();
        // The launcher hands the home the forum itself as its "forum" extra.
        assertEquals(forum, shadowOf(launcher).getNextStartedActivity().getSerializableExtra("forum"));
    }

    @Test
    public void locationPushOpensItsLink() {
        // The location extra makes the tap a VIEW intent for that link.
        Intent open = shadowOf(push("bc", "1", "7", "location", "https://example.org/a").get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/a", open.getDataString());
    }

    @Test
    public void mutingBlogOnlySiteStopsItsBlogPushesOnly() {
        TapatalkForum site = ForumManager.getForumById(context, "1");
        // Site type 3 is set and the forum saved again before the blog push arrives.
        site.setSiteType(3);
        ForumManager.addForum(context, site);
        // The notification's second action starts AccountEntryActivity, which asks for
        // confirmation before muting.
        Intent mute = shadowOf(push("blog", "1", "7", "blog_id", "5").get(0).actions[1].actionIntent).getSavedIntent();
        Robolectric.buildActivity(AccountEntryActivity.class, mute).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the mute, forum 1's blog pushes post nothing, even for another blog id, while
        // forum 2's still post.
        assertEquals(0, push("blog", "1", "7", "blog_id", "6").size());
        assertEquals(1, push("blog", "2", "7", "blog_id", "6").size());
    }

    @Test
    public void silentHoursUseTheQuietChannel() {
        Calendar c = Calendar.getInstance();
        String now = String.format(Locale.US, "%02d:00", c.get(Calendar.HOUR_OF_DAY));
        // The next hour wraps with % 24, so at 23 it is 00:00.
        String next = String.format(Locale.US, "%02d:00", (c.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        AppPrefs.getDefaultPrefs(context).edit().putBoolean("tapatalk_silentmode_2", true)
                .putString("silent_begin", now).putString("silent_end", next).commit();
        // A window from the current hour to the next one contains now, so the quiet channel is
        // used.
        assertEquals("push_silent", push("quote", "1", "7").get(0).getChannelId());
        // Swapped, the window runs from the next hour round to the current one, so at 14:30 it is
        // 15:00 to 14:00 and leaves the current time out.
        AppPrefs.getDefaultPrefs(context).edit().putString("silent_begin", next).putString("silent_end", now).commit();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertEquals("push", push("tag", "1", "7").get(0).getChannelId());
    }
}
