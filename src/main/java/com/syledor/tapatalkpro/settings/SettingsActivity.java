/*
 * Hosts SettingsListFragment, which builds the settings list once the activity exists. Rows come
 * in a fixed order: the opening forum's notification and feed rows when a forumstatus extra with a
 * forum is present, then one feed row per interest tag, then one row per CHANNELS entry, and the
 * blocked users list last. Every row except the last opens AdvanceSettingActivity with a channel
 * extra.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.chat.ChatBlockListActivity;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

/**
 * The settings list, reached from the launcher and (extras channel "settings" and forumstatus)
 * from a forum's left menu. Each row opens one AdvanceSettingActivity channel; opened from a forum,
 * the list starts with that forum's notification and feed rows; each followed interest has a feed row.
 */
public class SettingsActivity extends FinishOnUpActivity {
    /**
     * CHANNELS and TITLES are parallel arrays where entry i of each makes one row, so both must
     * keep the same length and order; for example, index 5 pairs feed_settings with
     * settings_edit_feed.
     */
    static final String[] CHANNELS = {"tapatalk_push_settings", "forum_list_notification", "advance_notification",
            "push_notification", "email_notifications", "feed_settings", "edit_view", "edit_card", "edit_timeformat",
            "edit_slowconnection", "unread_handling", "custiomize_invite_message"};
    static final int[] TITLES = {R.string.settings_pushnotifications, R.string.settings_site_notifications,
            R.string.settings_advance_notification, R.string.settings_push_notification,
            R.string.settings_email_notifications, R.string.settings_edit_feed, R.string.settings_edit_view,
            R.string.settings_edit_card, R.string.settings_time_format, R.string.settings_slow_connection,
            R.string.settings_unread_handling, R.string.settings_signature};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.content_frame);
        getSupportActionBar().setTitle(R.string.settings_title);
        // Only a fresh start adds the list. After recreation the fragment manager restores it, and
        // adding it again would show two lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_frame, new SettingsListFragment()).commit();
        }
    }

    /** The rows; each carries the intent its tap starts. */
    public static class SettingsListFragment extends PreferenceFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The screen is created and set before rows are added, so each row is attached to a
            // preference manager as it is added.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            ForumStatus forumStatus = (ForumStatus) getActivity().getIntent().getSerializableExtra("forumstatus");
            // Both the status and its forum must be non-null; a status without a forum adds no
            // forum rows.
            if (forumStatus != null && forumStatus.tapatalkForum != null) {
                // PushSettingsFragment reads the status as "forumStatus".
                addRow(screen, getString(R.string.settings_forum_notifications, forumStatus.tapatalkForum.getName()),
                        channel("forum_notification").putExtra("forumStatus", forumStatus)
                                .putExtra("tapatalkforum", forumStatus.tapatalkForum)
                                .putExtra("forum_name", forumStatus.tapatalkForum.getName()));
                addRow(screen, getString(R.string.settings_forum_feed, forumStatus.tapatalkForum.getName()),
                        channel("site_feedsettings").putExtra("tapatalkforum", forumStatus.tapatalkForum));
            }
            // Each interest row sends isInterest set to true and the tag as interest instead of a
            // forum, under the same site_feedsettings channel.
            for (InterestTag tag : InterestTagManager.getTags(getActivity())) {
                addRow(screen, getString(R.string.settings_forum_feed, tag.getTagDisplay()),
                        channel("site_feedsettings").putExtra("isInterest", true).putExtra("interest", tag));
            }
            for (int i = 0; i < CHANNELS.length; i++) {
                addRow(screen, getString(TITLES[i]), channel(CHANNELS[i]));
            }
            addRow(screen, getString(R.string.blocked_list_users), new Intent(getActivity(), ChatBlockListActivity.class));
        }

        /**
         * Every channel row shares this target, and callers add their own extras to the returned
         * intent.
         */
        private Intent channel(String channel) {
            return new Intent(getActivity(), AdvanceSettingActivity.class).putExtra("channel", channel);
        }

        private void addRow(PreferenceScreen screen, String title, Intent intent) {
            Preference row = new Preference(getActivity());
            row.setTitle(title);
            // With an intent set and no click listener, a tap on the row starts that intent.
            row.setIntent(intent);
            screen.addPreference(row);
        }
    }
}
