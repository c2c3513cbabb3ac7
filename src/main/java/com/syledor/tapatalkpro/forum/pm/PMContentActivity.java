/*
 * Activity that themes itself, shows a toolbar with an up arrow, logs an optional tracking event
 * named in the intent, and keeps the private-message list fragment in its content frame. Back
 * closes it. The up button closes it when there is somewhere to return to. When there is not and
 * the launch came from a push, it stores an entry state and opens AccountEntryActivity. onResume
 * resumes the image loader only if one has been assigned.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

/**
 * Hosts an AllForumsMessagesFragment in the content frame and handles back and home navigation.
 */
public class PMContentActivity extends BaseActivity {

    public ForumStatus forumStatus;
    public DisplayImageOptions imageOptions;
    public AllForumsMessagesFragment pmListFragment;
    /**
     * Not assigned anywhere in this class, so onResume only uses it when something else sets it.
     */
    public ImageLoader imageLoader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout and
        // toolbar pick it up.
        ThemeUtils.applyActivityTheme(PMContentActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The event name is the "amplitudeType" extra itself; with no such extra nothing is
        // logged.
        if (getIntent().hasExtra("amplitudeType"))
            TapatalkTracker.getInstance().trackEvent(getIntent().getStringExtra("amplitudeType"), TapatalkTracker.TrackerType.ALL);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has already brought the list back.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            this.pmListFragment = new AllForumsMessagesFragment();
            transaction.add(R.id.content_frame, this.pmListFragment);
            transaction.commit();
        } else {
            // Picks up the fragment restored into content_frame; the cast expects it to be an
            // AllForumsMessagesFragment.
            this.pmListFragment = (AllForumsMessagesFragment) fragmentManager.findFragmentById(R.id.content_frame);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean didRun = true;
        // Back closes the activity, and any other key returns false as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            didRun = false;
        }
        return didRun;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When StringUtil.canGoBack reports false and the launch was not from a push, the
                // up button does nothing and the activity stays open.
                if (StringUtil.canGoBack(PMContentActivity.this)) {
                    finish();
                } else {
                    if (getIntent().getBooleanExtra("isFromPush", false)) {
                        SharedPreferences prefs = AppPrefs.getDefaultPrefs(PMContentActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        // apply() writes to disk in the background, but the value is already in
                        // the in-memory preferences when AccountEntryActivity starts.
                        editor.putInt(AccountEntryActivity.ENTRY_STATE_KEY, 2);
                        editor.apply();
                        startActivity(new Intent(PMContentActivity.this,
                                AccountEntryActivity.class));
                    }
                }
                break;
        }
        // Every item, including home, is still passed to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure while resuming the loader is only printed and does not stop onResume.
        if (this.imageLoader != null)
            try {
                this.imageLoader.resume();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
    }
}
