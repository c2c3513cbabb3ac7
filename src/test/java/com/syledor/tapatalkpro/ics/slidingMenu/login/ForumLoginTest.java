/*
 * Covers ForumLoginActivity's login, registration, password reset and two-step login against the
 * forum server of the StandIn rule. start opens the screen with the ForumStatus made in setUp and
 * the should_register flag. top settles the main looper and returns the fragment now on top. login
 * fills and presses the form of that fragment, so it must be a ForumLoginFragment. Tests check the
 * outcome through toasts, whether the activity is finishing, the status the fragment holds, and
 * the records on the server.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jungly.gridpasswordview.GridPasswordView;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumLoginHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.TwoFactorCache;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Forum login, register, password reset and two-step login on ForumLoginActivity against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginTest {
    @Rule public final StandIn standIn = new StandIn();
    /**
     * A new status for the seeded forum for each test, so a login in one test does not leak into
     * another.
     */
    private ForumStatus forumStatus;

    @Before
    public void setUp() {
        forumStatus = standIn.status(standIn.forum("Test forum"));
    }

    /** The login screen as ForumLoginManager and LoginLauncher open it. */
    private ForumLoginActivity start(boolean register) {
        // The extras use the keys under which the login screen reads them, and should_register
        // chooses the register form over the login form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumLoginActivity.class)
                .putExtra("forumStatus", forumStatus).putExtra("should_register", register);
        return Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
    }

    private static Fragment top(ForumLoginActivity activity) {
        // Idling runs posted work, including pending fragment transactions, so the fragment found
        // is the one really on top.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static ForumLoginFragment login(ForumLoginActivity activity, String user, String password) {
        // The cast fails if any other fragment, such as the register form, is on top.
        ForumLoginFragment fragment = (ForumLoginFragment) top(activity);
        fragment.usernameEdit.setText(user);
        fragment.passwordEdit.setText(password);
        fragment.loginButton.performClick();
        return fragment;
    }

    @Test
    public void wrongPasswordShowsForumErrorThenLoginAndLogout() throws Exception {
        ForumLoginActivity activity = start(false);
        login(activity, "alice", "wrong");
        // The server's error text comes back as a toast, and the screen stays open for another
        // try.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second try on the same screen succeeds and finishes the activity.
        ForumLoginFragment fragment = login(activity, "alice", "secret");
        waitFor(activity::isFinishing);
        ForumStatus status = fragment.forumStatus;
        assertTrue(status.isLogin());
        assertEquals("1", status.getUserId());
        // After the login the cookie holds the mobiquo_sid session value.
        assertTrue(status.getCookie().contains("mobiquo_sid="));

        // A one-element array lets the callback lambda set a flag that the poll reads.
        boolean[] loggedOut = {false};
        ForumLoginHelper.logout(activity, status, () -> loggedOut[0] = true);
        waitFor(() -> loggedOut[0]);
        // Logging out clears both the login state and the forum's saved password.
        assertFalse(status.isLogin());
        assertFalse(status.tapatalkForum.hasPassword());
    }

    @Test
    public void registerRefusesEmptyUsernameThenRegisters() throws Exception {
        // With should_register set the register form is on top straight away.
        ForumLoginActivity activity = start(true);
        RegisterFragment fragment = (RegisterFragment) top(activity);
        fragment.getView().findViewById(R.id.forumreg_register_btn).performClick();
        // An empty name is refused before any request: a toast appears and the server still has
        // its 2 seeded users.
        assertEquals("Username cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, standIn.server.forum.users.size());

        ArrayList<EditText> fields = fragment.requiredEditTexts; // username, password, e-mail
        // The third field must be an e-mail text field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, fields.get(2).getInputType());
        fields.get(0).setText("carol");
        fields.get(1).setText("pass1234");
        fields.get(2).setText("carol@mail.example");
        fragment.getView().findViewById(R.id.forumreg_register_btn).performClick();
        waitFor(activity::isFinishing);
        // A successful registration stores the e-mail on the server and leaves the screen's status
        // logged in.
        assertEquals("carol@mail.example", standIn.server.forum.users.get("carol").email);
        assertTrue(activity.forumStatus.isLogin());
    }

    @Test
    public void passwordResetReachesForum() throws Exception {
        ForumLoginActivity activity = start(false);
        ((ForumLoginFragment) top(activity)).usernameEdit.setText("alice");
        ((ForumLoginFragment) top(activity)).onOptionsItemSelected(new RoboMenuItem(37378));
        // Selecting that options item on the login form makes top return ForgetPasswordFragment,
        // and the reset checked below goes to the mail of the name typed on the login form.
        ForgetPasswordFragment reset = (ForgetPasswordFragment) top(activity);
        reset.getView().findViewById(R.id.forget_password_btn).performClick();
        String sent = "A reset link was sent to alice@forum.example.";
        // Polls for this exact text, since a toast shown earlier would satisfy a plain non-null
        // check.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        // The server recorded exactly one reset mail, to the seeded user's address.
        assertEquals(Arrays.asList("alice@forum.example"), standIn.server.forum.resetMails);
    }

    @Test
    public void twoStepCodeIsAskedAndKept() throws Exception {
        // A code stored for the user makes the server ask for a second step after the password.
        standIn.server.forum.twoStepCodes.put("alice", "123456");
        ForumLoginActivity activity = start(false);
        ForumLoginFragment fragment = login(activity, "alice", "secret");
        // Waits for an alert dialog that contains the code view, because another dialog may be the
        // latest one first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_fa_password_view) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Until the code is sent the status must stay logged out.
        assertFalse(fragment.forumStatus.isLogin());
        GridPasswordView code = (GridPasswordView) dialog.findViewById(R.id.dialog_fa_password_view);
        code.setPassword("123456");
        ((CheckBox) dialog.findViewById(R.id.dialog_fa_checkbox)).setChecked(true);
        // With the box checked before pressing, the code is kept afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertTrue(fragment.forumStatus.isLogin());
        // The kept code is read from TwoFactorCache under key 1.
        assertEquals("123456", TwoFactorCache.getUnexpiredValue(1));
        // The closed dialog no longer takes codes copied later.
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "654321"));
        // The code view still holds the first code after the copy.
        assertEquals("123456", code.getPassWord());
    }
}
