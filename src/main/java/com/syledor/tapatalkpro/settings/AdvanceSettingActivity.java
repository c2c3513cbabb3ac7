/*
 * Picks one settings screen from the intent's "channel" extra, builds it, and hosts it in the
 * content frame; a missing or unrecognised channel closes the activity instead. The toolbar's home
 * button and the hardware back key both just finish the activity.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

public class AdvanceSettingActivity extends BaseActivity {

    /**
     * Read once in onCreate from the intent's "channel" extra; only the strings matched by the
     * switch below open a screen.
     */
    private String channel = "";

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        channel = getIntent().getStringExtra("channel");
        // A switch on a null String throws NullPointerException, so a missing extra is mapped to
        // "" and ends up in the default branch.
        switch (channel == null ? "" : channel) {
            case "advance_notification":
                currentFragment = AdvanceNotificationFragment.newInstance();
                break;
            case "forum_list_notification":
                currentFragment = NotificationSettingsFragment.newInstance();
                break;
            case "site_feedsettings":
                currentFragment = FeedSettingsFragment.newInstance();
                break;
            case "edit_view":
                currentFragment = EditViewFragment.newInstance();
                break;
            case "edit_card":
                currentFragment = EditCardFragment.newInstance();
                break;
            case "edit_timeformat":
                currentFragment = DisplaySettings.newInstance();
                break;
            case "edit_slowconnection":
                currentFragment = EditSlowConnectionFragment.newInstance();
                break;
            case "unread_handling":
                currentFragment = UnreadSettingsFragment.newInstance();
                break;
            case "forum_notification":
                // The forum name comes from a second extra, "forum_name", which may be absent.
                currentFragment = PushSettingsFragment.newInstance(getIntent().getStringExtra("forum_name"));
                break;
            case "custiomize_invite_message":
                currentFragment = InviteMessageFragment.newInstance();
                break;
            case "tapatalk_push_settings":
                currentFragment = AppPushSettingsFragment.newInstance();
                break;
            case "email_notifications":
                currentFragment = EmailNotificationsFragment.newInstance();
                break;
            case "push_notification":
                currentFragment = PushNotificationSettingsFragment.newInstance(this);
                break;
            case "feed_settings":
                currentFragment = EditFeedFragment.newInstance(this);
                break;
            default:
                // A missing or unknown channel has no screen to show.
                currentFragment = null;
                finish();
                return;
        }
        // Past the switch, currentFragment is non-null, because the only null case has already
        // returned.
        Fragment fragment = currentFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // If the frame is still empty (first creation) the fragment is added; if a fragment is
        // already there (for example, one restored after recreation) it is replaced, so the frame
        // shows only the newly chosen screen.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // The tag is the new fragment's hash code, so each instance gets its own tag.
            transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // Committing while allowing state loss avoids the exception a normal commit throws once
        // the activity state is saved; the cost is that the transaction may be lost if the state
        // is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the method returns true for every key code, so no key
        // press reaches the superclass handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean res;
        // The toolbar's home/up button closes the screen; every other item goes to the superclass.
        if (android.R.id.home == item.getItemId()) {
            res = true;
            finish();
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

}
