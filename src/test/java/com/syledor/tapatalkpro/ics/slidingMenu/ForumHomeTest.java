/*
 * Drives the forum home screen, SlidingMenuActivity, under Robolectric against the forum server of
 * the StandIn rule, and checks what each way of loading leaves on screen or starts next. Each test
 * builds a TapatalkForum from the rule, opens the home, then polls with waitFor until work off the
 * main thread has set a field such as loadState, forumStatus or loginDialog. The re-login tests
 * share logInAgain, which drives a refused saved password up to the choice dialog and can empty
 * the login manager's forum through reflection before recreating the activity. The last test
 * starts its own small HTTP server that answers every path with a browser-check page.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static com.syledor.testing.StandIn.open;
import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginManager;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.syledor.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashSet;

/** The forum home against the stand-in: opening, mark all read, logging in again, and the unpublished and CloudFlare branches. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    /**
     * The rule owns the servers and their seeded data for one test, and tests read fields such as
     * standIn.server.forum afterwards to see what reached the server.
     */
    @Rule public final StandIn standIn = new StandIn();

    /**
     * Keeps the seeded forum and its name but swaps the URL, so a test can point the home at a
     * missing path or at another server.
     */
    private TapatalkForum forumAt(String url) {
        TapatalkForum forum = standIn.forum("Stub forum");
        forum.setUrl(url);
        return forum;
    }

    @Test
    public void openingShowsNameAndTabs() throws Exception {
        SlidingMenuActivity activity = open(standIn.forum("Stub forum"));
        // The status and tabs are filled by the load, so nothing is read until loadState has
        // become 1.
        waitFor(() -> activity.loadState == 1);
        assertEquals(4, activity.forumStatus.getApiLevel());
        assertEquals("Stub forum", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.tabIdList.contains(TabItemFactory.MENU_TIMELINE));
        // The title is looked up by the timeline's position in tabIdList, so the check holds
        // whatever order the tabs are built in.
        assertEquals("Timeline", activity.viewPager.getAdapter()
                .getPageTitle(activity.tabIdList.indexOf(TabItemFactory.MENU_TIMELINE)));
    }

    @Test
    public void markAllReadReachesStandIn() throws Exception {
        TapatalkForum forum = standIn.forum("Stub forum");
        // A saved user name and password make the home log in while opening, which the wait below
        // needs before the unread tab appears.
        forum.setUserName("alice");
        forum.setUnEncodePassword("secret");
        SlidingMenuActivity activity = open(forum);
        waitFor(() -> activity.forumStatus.isLogin() && activity.tabIdList.contains(TabItemFactory.MENU_UNREAD));
        // Presses the options item with id 2; true means the activity handled it, and it then
        // shows the confirmation dialog confirmed on the next line.
        assertTrue(shadowOf(activity).clickMenuItem(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Completion is seen on the server side, once topic "10" is in the user's read set;
        // getOrDefault gives an empty set until the first mark arrives, so the poll never sees
        // null.
        waitFor(() -> standIn.server.forum.readTopics.getOrDefault("alice", new HashSet<>()).contains("10"));
    }

    /** The home of a forum that refuses the saved password, after "Log in again?", a rebuild in a new process if asked, and the pick (0 log in, 1 register, 2 not now). */
    private SlidingMenuActivity logInAgain(int pick, boolean rotate) throws Exception {
        TapatalkForum forum = standIn.forum("Stub forum");
        forum.setUserName("alice");
        forum.setUnEncodePassword("wrong");
        // Built through an ActivityController rather than open, so that the same controller can
        // recreate the activity later.
        ActivityController<SlidingMenuActivity> home = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", forum)).setup();
        SlidingMenuActivity shown = home.get();
        // With the refused password the home shows its own login dialog, and its positive button
        // must show progress dialog 0 at once.
        waitFor(() -> shown.loginDialog != null && shown.loginDialog.isShowing());
        shown.loginDialog.findViewById(R.id.home_login_positive).performClick();
        assertTrue(progressShowing(shown));
        // Runs the main-thread tasks that are queued, so the failed login is handled before the
        // choice dialog is looked up.
        ShadowLooper.idleMainLooper();
        if (rotate) {
            // As after the process was ended: the shared login manager starts with no forum.
            Field forumStatus = ForumLoginManager.class.getDeclaredField("forumStatus");
            forumStatus.setAccessible(true);
            forumStatus.set(ForumLoginManager.getInstance(shown), null);
        }
        // recreate() tears down the activity and builds it again through the same controller, so
        // the pick below is made on the rebuilt activity.
        SlidingMenuActivity activity = rotate ? home.recreate().get() : shown;
        // The choice is found on the framework fragment manager by the tag "Dialog", and its
        // listener is called directly with the pick as the index of the chosen item.
        DialogFragment choice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Dialog");
        ((DialogInterface.OnClickListener) choice).onClick(choice.getDialog(), pick);
        return activity;
    }

    private static boolean progressShowing(SlidingMenuActivity activity) {
        // Dialog 0 is the one treated as the login progress; null means it was never created.
        Dialog progress = shadowOf(activity).getDialogById(0);
        return progress != null && progress.isShowing();
    }

    @Test
    public void logInAgainLeavesNoProgressOnceTheLoginEnds() throws Exception {
        // First pass: with pick 2 nothing is retried, and the progress must already be gone.
        assertFalse(progressShowing(logInAgain(2, false)));

        SlidingMenuActivity activity = logInAgain(0, false);
        // The login screen's intent goes through StandIn.handedOn before it is used to build
        // ForumLoginActivity.
        Intent next = StandIn.handedOn(shadowOf(activity).getNextStartedActivity());
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View form = login.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        ((TextView) form.findViewById(R.id.forum_login_username_et)).setText("alice");
        ((TextView) form.findViewById(R.id.forum_login_password_et)).setText("secret");
        form.findViewById(R.id.forum_login_btn).performClick();
        // The home built in logInAgain, not the login screen, must end logged in, which shows that
        // the second login's result reached it; its progress must also be closed.
        waitFor(() -> activity.forumStatus.isLogin());
        assertFalse(progressShowing(activity));
    }

    @Test
    public void loginChoiceStillWorksAfterTheProcessIsRebuilt() throws Exception {
        SlidingMenuActivity activity = logInAgain(0, true);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumLoginActivity.class.getName(), login.getComponent().getClassName());
        // After the rebuild the login screen still gets a ForumStatus whose forum has the seeded
        // name.
        assertEquals("Stub forum", ((ForumStatus) login.getSerializableExtra("forumStatus")).tapatalkForum.getName());

        activity = logInAgain(1, true);
        // Pick 1 shows a dialog whose message is the string resource
        // forum_sso_register_need_tid_tip.
        assertEquals(activity.getString(R.string.forum_sso_register_need_tid_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unpublishedForumShowsDialog() throws Exception {
        // The "/gone" path together with the unpublished flag leads the home to unpublishedForum.
        TapatalkForum forum = forumAt(standIn.server.getForumUrl() + "/gone");
        forum.setUnpublished(true);
        SlidingMenuActivity activity = open(forum);
        waitFor(() -> activity.unpublishedForum != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is shown while the activity stays open behind it.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent wraps the send intent in EXTRA_INTENT, and the subject is read from
        // that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ForumApp Feedback(Unpublish Forum)", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void cloudFlareStartsCheckAndGivesUpAfterIt() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort().
        HttpServer challenge = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        challenge.createContext("/", ex -> {
            byte[] page = "<html>Checking your browser - Cloudflare</html>".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "text/html");
            // The length sent must equal the bytes written after it, or the exchange will not
            // complete.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        challenge.start();
        try {
            SlidingMenuActivity activity = open(forumAt("http://127.0.0.1:" + challenge.getAddress().getPort() + "/forum"));
            // peek leaves the intent in place, so the following get can take it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(2005, started.requestCode);
            assertEquals(CloudFlareWebActivity.class.getName(), started.intent.getComponent().getClassName());
            // A cancelled result from the check screen must make the home finish.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            waitFor(activity::isFinishing);
        } finally {
            // Stops the server in finally, so that a failing assertion does not leave the port
            // open for later tests.
            challenge.stop(0);
        }
    }
}
