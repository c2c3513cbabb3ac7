/*
 * Hosts one BlogDetailFragment for a blog, built from the launching intent's extras, and serves as
 * its ForumActivityCallback so the fragment can read the ForumStatus stored here. setForumStatus
 * prepares image display options and fetches an image loader once, and onResume resumes that
 * loader. Navigation depends on the isFromPush extra: for push launches, back and up go to
 * AccountEntryActivity (forums tab, CLEAR_TOP) and finish. Otherwise they just finish. The
 * hardware back key in a multi-forum app also opens the account screen when launched from push,
 * after writing the notification tab choices to preferences.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.crash.CrashReporting;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabType;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.imagedownload.ImageDownloader;

public class BlogActivity extends BaseActivity implements ForumActivityCallback {
	/**
	 * The blog fields default to "" so the fragment gets empty strings, not null, when an extra is
	 * absent; forumId and forum stay null instead.
	 */
	private String blogId="";
	private String blogTitle="";
	private String blogAvatar="";
	private String forumId;
	private TapatalkForum forum;
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	public BlogDetailFragment blogDetailFragment;
    private Toolbar toolbar;
	/**
	 * 0 means there is no notification to cancel in onCreate.
	 */
	private int pushNotificationId = 0;
    private boolean isFromPush = false;

    /**
     * Writes the notifications tab and the push sub-tab into the default preferences before
     * starting the account screen; it does not finish this activity itself.
     */
    private void openAccountFromPush(){
        if (getIntent().getBooleanExtra("isFromPush", false)){
            SharedPreferences sp = AppPrefs.getDefaultPrefs(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(AccountEntryActivity.TAB_PREF_KEY, AccountEntryActivity.TAB_NOTIFICATIONS);
            editor.putInt(AppPrefs.notificationLastVisit, NotificationTabType.PUSH_TAB);
            editor.apply();
            startActivity(new Intent(this, AccountEntryActivity.class));
        }
    }
    /**
     * CLEAR_TOP brings an existing AccountEntryActivity forward and drops the activities above it,
     * and finish() then closes this one too.
     */
    private void openAccountAndFinish(){
        Intent intent = new Intent(this, AccountEntryActivity.class);
		intent.putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_FORUMS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onEngineResult(int type, Object instance) {
    }

    public final void onForumReady() {
    }

    public final void onForumRefresh() {
    }

    /**
     * Stays null until setForumStatus is called with a status.
     */
    public final ForumStatus getForumStatus() {
        return forumStatus;
    }

    public final Activity getActivity() {
        return this;
    }
	private ForumStatus forumStatus;
	/**
	 * A non-null status rebuilds the display options on each call, but the image loader is fetched
	 * only on the first one and kept afterwards; a null status clears the field and leaves the
	 * options and loader as they were.
	 */
	public final void setForumStatus(ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
		if (forumStatus != null) {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.extraForDownloader(new ImageDownloader()).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
					.build();
			if (imageLoader == null)
				imageLoader = TapatalkApp.getInstance().getImageLoader(forumStatus);
		}
	}
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(); any exception from the transition is printed and swallowed,
        // so closing is not interrupted.
        try {
            overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onBackPressed() {
        // System back only for normal launches; push launches go to the account screen instead.
        if (! isFromPush){
            super.onBackPressed();
        }else{
            openAccountAndFinish();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		ThemeUtils.applyActivityTheme(BlogActivity.this);
		super.onCreate(savedInstanceState);
		CrashReporting.initCrashReporting(this);
		setContentView(R.layout.content_frame_relative);
        TapatalkTracker.getInstance();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		if(getIntent().hasExtra("blogId"))
			blogId=getIntent().getStringExtra("blogId");
		if(getIntent().hasExtra("blogTitle"))
			blogTitle=getIntent().getStringExtra("blogTitle");
		if(getIntent().hasExtra("blogAvatar"))
			blogAvatar=getIntent().getStringExtra("blogAvatar");
		if(getIntent().hasExtra("forum"))
			forum=(TapatalkForum)getIntent().getSerializableExtra("forum");
		// Read with get() and String.valueOf, so a numeric extra such as 12 also becomes the
		// string "12".
		if(getIntent().hasExtra("fid"))
			forumId=String.valueOf(getIntent().getExtras().get("fid"));
		if (getIntent().hasExtra("push_notification_id"))
			pushNotificationId = getIntent().getIntExtra("push_notification_id", 0);
        // The extra's value is logged as the event name to every tracker type.
        if (getIntent().hasExtra("amplitudeType")) {
            TapatalkTracker.getInstance();
			TapatalkTracker.logEvent(
					getIntent().getStringExtra("amplitudeType"),TapatalkTracker.TrackerType.ALL);
        }
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		// Removes the notification that launched this screen from the tray.
		if (pushNotificationId != 0)
		{
			NotificationManager notificationManager = (NotificationManager)this.getSystemService(Activity.NOTIFICATION_SERVICE);
			notificationManager.cancel(pushNotificationId);
		}
		// Hides the title and shows the up arrow, which onOptionsItemSelected handles.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		blogDetailFragment = BlogDetailFragment.newInstance(forum,blogId,blogTitle,forumId);
		fragmentTransaction.add(R.id.content_frame, blogDetailFragment); 
		fragmentTransaction.commit();
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys fall through untouched; back always finishes, after possibly opening the
		// account screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!StringUtil.isSingleForumApp(BlogActivity.this))
			    openAccountFromPush();
			finish();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
		        // Single-forum builds and normal launches just finish. Push launches go to the
		        // account screen and finish.
		        if(StringUtil.isSingleForumApp(this))
				    finish();
                else if (!isFromPush)
                    finish();
                else {
                    openAccountAndFinish();
                }
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loader is null until setForumStatus runs; resume failures are printed and ignored.
		if (imageLoader != null) {
			try {
				imageLoader.resume();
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
