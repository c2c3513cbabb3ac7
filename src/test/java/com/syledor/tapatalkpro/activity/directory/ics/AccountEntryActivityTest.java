/*
 * Robolectric tests of AccountEntryActivity: setUp stores one followed forum through ForumManager,
 * and each test builds the activity with setup() and checks what it starts or writes. State
 * prepared before the activity is built (the forum, the tab and entry-state preferences, intent
 * extras) decides what it does on creation.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: the followed forums, a tap opening one, and the tab and mute entries other screens set. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {
    private TapatalkForum forum;

    @Before
    public void setUp() {
        forum = new TapatalkForum();
        forum.setId(7);
        forum.setName("Gardening");
        forum.setUrl("http://127.0.0.1:1/forum");
        // Forum 7 is stored before any activity exists, so the list shows it at position 0 from
        // the first layout.
        ForumManager.addForum(RuntimeEnvironment.getApplication(), forum);
    }

    @Test
    public void listsForumsAndOpensOne() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.account_forum_list);
        assertEquals("Gardening", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, ((TapatalkForum) next.getSerializableExtra("forum")).getId().intValue());
    }

    @Test
    public void notificationTabOpensMessagesOnceUnlessBackFromPush() {
        // Tab 3 stored before creation makes the activity start PMContentActivity at once and
        // reset the tab to 0, so the next launch does not reopen messages.
        AppPrefs.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putInt(AccountEntryActivity.PREF_SELECTED_TAB, 3).apply();
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        assertEquals(PMContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppPrefs.getDefaultPrefs(activity).getInt(AccountEntryActivity.PREF_SELECTED_TAB, 0));

        // With the same tab value but ENTRY_STATE_KEY set to 2, creating the activity starts
        // nothing.
        AppPrefs.getDefaultPrefs(activity).edit().putInt(AccountEntryActivity.PREF_SELECTED_TAB, 3)
                .putInt(AccountEntryActivity.ENTRY_STATE_KEY, 2).apply();
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void muteDialogTurnsOffTheForumsBlogPushes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra("showMuteDialog", true).putExtra("notification_forum_id", "7").putExtra("notificationType", "blog");
        Robolectric.buildActivity(AccountEntryActivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before the preference is read.
        ShadowLooper.idleMainLooper();
        // The key is the forum id, then pushsetting_, then the type; the default true makes a
        // missing key fail the test.
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("pushsetting_remote_cache", 0)
                .getBoolean("7pushsetting_blog", true));
    }
}
