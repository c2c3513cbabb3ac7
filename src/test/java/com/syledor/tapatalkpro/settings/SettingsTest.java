package com.syledor.tapatalkpro.settings;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings list, its channels against the web stand-in, and the subforum picker. */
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
        ForumManager.addForum(context, forum);
        forumStatus = standIn.status(forum);
    }

    private static PreferenceFragment fragment(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of the settings list (opened with the extras it has) at the index. */
    private Intent row(Intent extras, int index) {
        Activity list = Robolectric.buildActivity(SettingsActivity.class, extras).setup().get();
        return fragment(list).getPreferenceScreen().getPreference(index).getIntent();
    }

    @Test
    public void pushChannelSendsSwitchToStandInAndReader() throws Exception {
        Intent channel = row(new Intent(context, SettingsActivity.class), 0);
        assertEquals("tapatalk_push_settings", channel.getStringExtra("channel"));
        Activity host = Robolectric.buildActivity(AdvanceSettingActivity.class, channel).setup().get();
        CheckBoxPreference recommend = (CheckBoxPreference) fragment(host).findPreference("pushsetting_recommend_forum");
        recommend.getOnPreferenceChangeListener().onPreferenceChange(recommend, false);
        waitFor(() -> Integer.valueOf(0).equals(standIn.server.services.pushSettings.get("NotificationRecommendedForum")));
        assertFalse(ThemeSettings.getRecommendForumDefault(context));
    }

    @Test
    public void forumChannelLoadsAndSavesTheForumsSwitches() throws Exception {
        Intent channel = row(new Intent(context, SettingsActivity.class).putExtra("channel", "settings")
                .putExtra("forumstatus", forumStatus), 0);
        ActivityController<AdvanceSettingActivity> host = Robolectric.buildActivity(AdvanceSettingActivity.class, channel).setup();
        PushSettingsFragment f = (PushSettingsFragment) fragment(host.get());
        waitFor(() -> f.pushSettings != null);
        f.forumSwitch.getOnPreferenceChangeListener().onPreferenceChange(f.forumSwitch, false);
        assertFalse(PushSettingsFragment.isForumPushEnabled(context, 1));
        host.pause().stop();
        waitFor(() -> Integer.valueOf(0).equals(standIn.server.services.settings.forumPush.get("1/1").get("forum")));
    }

    @Test
    public void hostWithoutKnownChannelCloses() {
        assertTrue(Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void subforumPickerSearchesLocallyAndReturnsThePick() throws Exception {
        Intent intent = new Intent(context, AllSubforumListActivity.class).putExtra("forumstatus", forumStatus)
                .putExtra("tapatalkforum", forum);
        AllSubforumListActivity a = Robolectric.buildActivity(AllSubforumListActivity.class, intent).setup().get();
        waitFor(() -> a.adapter.getItemCount() == 3);
        a.searchEditText.setText("off");
        waitFor(() -> a.adapter.getItemCount() == 1);
        SubforumAdapter.RowHolder holder = a.adapter.onCreateViewHolder(a.recyclerView, 0);
        a.adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("3", ((Subforum) shadowOf(a).getResultIntent().getSerializableExtra("forum")).getSubforumId());
    }
}
