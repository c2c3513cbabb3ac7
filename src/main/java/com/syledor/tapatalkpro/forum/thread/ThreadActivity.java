/*
 * Hosts a single thread screen. onCreate reads the forum status, forum, channel and mode flags
 * from the launching intent, clears the push notification that opened it, and adds a ThreadData
 * fragment to the content frame. The fragment reaches forum-wide objects through this activity as
 * its ForumActivityCallback: initForum builds the image display options and the forum's image
 * loader once, and showProgress and hideProgress manage one shared progress dialog. Leaving
 * through back or up first calls the fragment's onLeave, then may reopen the forum or the account
 * screen, depending on how the thread was entered.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.crash.CrashReporting;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabHelper;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabType;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ForumLauncher;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.imagedownload.ImageDownloader;

public class ThreadActivity extends BaseActivity implements
        ForumActivityCallback, ForumLauncher {
    /**
     * Set from the "isShare" extra; when true, back and up reopen the forum.
     */
    private boolean shareMode = false;
    private boolean needConfig = false;
    private boolean hasPendingAction = false;
    /**
     * A value of "push" makes back and up reopen the forum.
     */
    private String channel;
    private TapatalkForum tapatalkForum;
    private boolean forceViewThread = false;
    public ThreadData threadFragment;
    private boolean needLogin = false;
    private int pushNotificationId = 0;
    private boolean isFromPush = false;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private boolean needOnboarding = false;
    public ForumStatus forumStatus;
    NotificationTabHelper intentHandler;
    public ImageLoader forumImageManager;
    public DisplayImageOptions displayOptions;
    /**
     * Guards initForum so it does its work at most once for each activity instance.
     */
    public boolean initialized = false;

    @Override
    public final ForumStatus getForumStatus() {
        return forumStatus;
    }

    /**
     * A null status or a repeat call returns without changes. The forum is taken from the status
     * only when the intent did not supply one.
     */
    public final void initForum(ForumStatus forumStatus) {
        if (forumStatus == null || initialized)
            return;
        if (tapatalkForum == null)
            tapatalkForum = forumStatus.tapatalkForum;
        // Images are cached in memory and on disk, downsampled by an integer factor, decoded as
        // ARGB_8888 and rotated by their EXIF data, with an ImageDownloader passed as the
        // downloader's extra.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .extraForDownloader(new ImageDownloader())
                .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).build();
        // The application supplies the loader for this forum status; onResume resumes it once it
        // is set.
        forumImageManager = TapatalkApp.getInstance().getImageManager(forumStatus);
        initialized = true;
    }

    @Override
    public final void onEngineResult(int action, Object object) {

    }

    /**
     * Only one dialog exists at a time: showProgress replaces it, while hideProgress and onPause
     * dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public final void showProgress() {
        // Any earlier dialog is dismissed before a fresh one is built, so repeated calls never
        // stack dialogs.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setIndeterminate(true);
        // A back press dismisses it, and no cancel listener is set to report that.
        progressDialog.setCancelable(true);

        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final Fragment getFragment() {
        // This is the ThreadData created in onCreate, or null before that.
        return threadFragment;
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // The custom exit animation pair is applied right after finish(); an error here is
            // only printed.
            overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class hands the results of the fragment's own requests to it, once.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, which is when the window
        // and the inflated views read it.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        TapatalkTracker.getInstance();
        actionBar = getSupportActionBar();
        // The title is hidden and the up arrow is shown; tapping the arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        CrashReporting.initCrashReporting(this);
        // Left null if the intent has no status; initForum and onEventMainThread both check for
        // null.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        channel = getIntent().getStringExtra("channel");
        shareMode = getIntent().getBooleanExtra("isShare", false);
        needOnboarding = getIntent().getBooleanExtra("need_onbroading", false);
        tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra(
                "forum");
        needConfig = getIntent().getBooleanExtra("need_get_config", false);
        forceViewThread = getIntent().getBooleanExtra("force_view_thread",
                false);

        // Zero is the "no notification" value that the check below relies on.
        if (getIntent().hasExtra("push_notification_id")) {
            pushNotificationId = getIntent().getIntExtra(
                    "push_notification_id", 0);
        }

        if (getIntent().hasExtra("isFromPush")) {
            isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        }

        // Tracks an event named by the extra's value on every tracker type.
        if (getIntent().hasExtra("amplitudeType")) {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent(
                    getIntent().getStringExtra("amplitudeType"),
                    TapatalkTracker.TrackerType.ALL);
        }
        // A nonzero id cancels that notification, so opening the thread removes it from the tray.
        if (!(pushNotificationId == 0)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(pushNotificationId);

        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.pop_in, R.anim.pop_out);
        // forceViewThread goes to the fragment and, when true, also shows a login dialog over it.
        threadFragment = new ThreadData(forceViewThread);
        ft.add(R.id.content_frame, threadFragment);
        // commit() schedules the add, so the fragment attaches after onCreate returns, not
        // immediately.
        ft.commit();
        if (forceViewThread) {
            LoginDialogFragment.newInstance().show(getSupportFragmentManager(), "dailog");
        }
        intentHandler = new NotificationTabHelper(this);
        // The same intent and the push flag are also passed to NotificationTabHelper.
        intentHandler.handleIntent(this, getIntent(), true, isFromPush);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /** A login to this forum (LoginDialogFragment's, on ForumLoginActivity) opens the thread again as the member. */
    @Override
    public void onEventMainThread(ParamBundle bundle) {
        Object status = bundle.getParams().get("forumstatus");
        // Restarts only when this screen is still logged out and the event's status is for the
        // same forum id; an already logged-in view is left as it is.
        if ("com.syledor.tapatalkadslgate.activity|login_request".equals(bundle.getName()) && status instanceof ForumStatus
                && forumStatus != null && !forumStatus.isLogin() && ((ForumStatus) status).getForumId().equals(forumStatus.getForumId())) {
            // Finishing and restarting with the same intent, now carrying the event's status,
            // rebuilds the screen through onCreate.
            finish();
            startActivity(getIntent().putExtra("forumStatus", (ForumStatus) status));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the fragment's onLeave runs first, then each check below is applied on its own
        // before finish(). The method returns false for every key and never calls the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (threadFragment != null)
                threadFragment.onLeave();
            if (channel != null && channel.equals("push")) {
                tapatalkForum.openTapatalkForum(this);
            }
            if (shareMode) {
                tapatalkForum.openTapatalkForum(this);
            }
            if (needLogin) {
                startActivity(new Intent(this, AccountEntryActivity.class));
            }
            finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (threadFragment != null)
                    threadFragment.onLeave();
                // If the app was not already started and this came from a push, the account screen
                // is opened on tab 3 with the notification tab remembered. This activity finishes
                // in every case.
                if (!StringUtil.isAppStarted(this)) {
                    if (getIntent()
                            .getBooleanExtra("isFromPush", false)) {
                        // Stores the notification tab from the intent
                        // (NotificationTabType.DEFAULT_TAB if absent) as the last visit, together
                        // with the selected account tab, before the account screen is started.
                        int lastvisit = getIntent().getIntExtra(
                                "notificationtab",
                                NotificationTabType.DEFAULT_TAB);
                        SharedPreferences.Editor editor = AppPrefs
                                .getDefaultPrefs(this)
                                .edit();
                        editor.putInt(
                                AccountEntryActivity.PREF_SELECTED_TAB,
                                AccountEntryActivity.TAB_NOTIFICATIONS);
                        editor.putInt(AppPrefs.notificationLastVisit,
                                lastvisit);
                        editor.apply();
                        startActivity(new Intent(this, AccountEntryActivity.class));
                    }

                }
                // Unlike the back path, finish() here runs before the forum is reopened.
                finish();
                if (channel != null && channel.equals("push")) {
                    tapatalkForum.openTapatalkForum(this);
                }
                if (shareMode) {
                    tapatalkForum.openTapatalkForum(this);
                }
            }
            break;
        }
        // The superclass still receives every item, including home, after the handling above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed so it does not outlive the visible activity; showProgress builds
        // a fresh one next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image loader exists only after initForum has run; any error from resuming it is
        // printed.
        if (forumImageManager != null) {
            try {
                forumImageManager.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
