/*
 * Builds a notification settings screen that lists the user's followed sites in a forum category
 * and a blog category, where tapping a site opens AdvanceSettingActivity for that site.
 * onActivityCreated sets up the action bar, loads the followed sites, splits them by site type
 * into forums and blogs, then builds the preference screen. The two category builders read the
 * activity, preferenceScreen, forums and blogs fields, so they only work after onActivityCreated
 * has set those fields.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.ForumSettingsApi;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class NotificationSettingsFragment extends PreferenceFragment {

    /**
     * Null until onActivityCreated assigns it; the category builders and their click listeners use
     * it as the Context.
     */
    ActionBarActivity activity;
    private ArrayList<String> pushOptions;
    private ArrayList<TapatalkForum> forums;
    private ArrayList<TapatalkForum> blogs;
    private PreferenceScreen preferenceScreen;
    private ForumSettingsApi settingsApi;
    private SharedPreferences pushPreferences;
    private int pushMode;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }


    /**
     * Adds the forum header to preferenceScreen, then adds one child preference per forum, so
     * preferenceScreen must already exist.
     */
    private void addForumCategory() {
        PreferenceCategory forumCategory = new PreferenceCategory(activity);
        forumCategory.setTitle(activity.getString(R.string.forum_specific_setttings));
        preferenceScreen.addPreference(forumCategory);
        for (final TapatalkForum forum : forums) {
            Preference preference = new Preference(activity);
            preference.setTitle(forum.getName());
            // The summary is set only when the user or display name is non-empty, so forums with
            // no name show a title alone.
            if (!StringUtil.isEmpty(forum.getUserNameOrDisplayName())) {
                preference.setSummary(forum.getUserNameOrDisplayName());
            }
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "forum_notification");
                    // The whole forum object travels as an extra, which compiles only because
                    // TapatalkForum is Serializable or Parcelable.
                    intent.putExtra("tapatalkforum", forum);
                    intent.putExtra("forum_name", forum.getName());
                    activity.startActivity(intent);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            forumCategory.addPreference(preference);
        }

    }

    /**
     * Blog entries get no summary line, unlike forum entries.
     */
    private void addBlogCategory() {
        PreferenceCategory blogCategory = new PreferenceCategory(activity);
        blogCategory.setTitle(activity.getString(R.string.blog_specific_settings));
        preferenceScreen.addPreference(blogCategory);
        for (final TapatalkForum forum : blogs) {
            Preference preference = new Preference(activity);
            preference.setTitle(forum.getName());
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AdvanceSettingActivity.class);
                    // Blogs are sent on the same "forum_notification" channel as forums, so the
                    // advanced screen gets the same extras in both cases.
                    intent.putExtra("channel", "forum_notification");
                    intent.putExtra("tapatalkforum", forum);
                    intent.putExtra("forum_name", forum.getName());
                    activity.startActivity(intent);
                    return true;
                }
            });
            blogCategory.addPreference(preference);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The host must be an ActionBarActivity, or this cast throws ClassCastException.
        activity = (ActionBarActivity) getActivity();
        settingsApi = new ForumSettingsApi(activity);
        pushPreferences = activity.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);

        setHasOptionsMenu(true);
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(R.string.settings_site_notifications);
        actionBar.setDisplayHomeAsUpEnabled(true);
        int themeId = ThemeSettings.getThemeId(activity);
        // Theme id 0 gives pushMode 2, 1 gives 0, and 2 gives 1; any other id leaves pushMode at
        // its current value, which is 0 on a new instance.
        switch (themeId) {
            case 0:
                pushMode = 2;
                break;
            case 1:
                pushMode = 0;
                break;
            case 2:
                pushMode = 1;
                break;
            default:
                break;
        }

        pushOptions = new ArrayList<String>();
        forums = new ArrayList<TapatalkForum>();
        blogs = new ArrayList<>();
        pushOptions.add(activity.getString(R.string.push_instantly));
        pushOptions.add(activity.getString(R.string.push_once_a_day));
        pushOptions.add(activity.getString(R.string.push_none));


        ArrayList<TapatalkForum> allForums = ForumManager.getFollowedForums(activity);
        // Each followed site goes into exactly one list, so a site with site type 3 appears only
        // under blogs.
        for (TapatalkForum forum : allForums) {
            // site type 3 entries are listed under the blog settings
            if (forum.getSiteType() == 3) {
                blogs.add(forum);
            } else {
                forums.add(forum);
            }
        }


        // The screen is created before the builders run because both of them add their categories
        // to it.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        // An empty list adds no category, so the screen shows no header that has nothing under it.
        if (forums.size() != 0) {
            addForumCategory();
        }

        if (blogs.size() != 0) {
            addBlogCategory();
        }

        // The screen is shown only after both categories are filled.
        setPreferenceScreen(preferenceScreen);

    }

}
