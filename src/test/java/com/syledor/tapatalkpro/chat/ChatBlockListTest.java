/*
 * Blocks two users in the ChatManager singleton, opens ChatBlockListActivity, confirms the unblock
 * dialog raised by a long press on the first row, and checks both the activity's list and the
 * manager.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The chat block list over the in-memory chat: a long press unblocks. */
@RunWith(RobolectricTestRunner.class)
public class ChatBlockListTest {

    @Test
    public void longPressUnblocksTheUser() {
        ChatManager.getInstance().addBlockedUser("u1", "Ann");
        ChatManager.getInstance().addBlockedUser("u2", null);
        ChatBlockListActivity a = Robolectric.buildActivity(ChatBlockListActivity.class).setup().get();
        assertEquals(2, a.blockedUsers.size());
        // The listener is called directly with a null view; position 0 is u1, the user named Ann.
        a.participantsList.getOnItemLongClickListener().onItemLongClick(a.participantsList, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog button posted before the lists are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.blockedUsers.size());
        assertEquals("u2", a.blockedUsers.get(0).getEntityID());
        assertTrue(!ChatManager.getInstance().getBlockedUserIds().contains("u1"));
        // Both onDone overloads are empty, so the outcome of this last removal is not checked.
        ChatManager.getInstance().removeBlockedUser(a.blockedUsers.get(0), new CompletionListener() {
            public void onDone() {
            }

            public void onDone(String error) {
            }
        });
    }
}
