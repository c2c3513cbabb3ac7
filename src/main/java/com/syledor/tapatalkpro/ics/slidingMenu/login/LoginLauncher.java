package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoPrefetcher;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.PrefetchCallback;

public final class LoginLauncher {

    /**
     * Opens {@link ForumLoginActivity} in register mode for the activity's forum.
     * If no account info is cached yet, it is prefetched first while a progress dialog is shown;
     * the activity is opened whether or not the prefetch succeeds.
     *
     * @param activity the calling activity, which holds the forum and the cached account info
     */
    public static void startLoginFlow(final SlidingMenuActivity activity) {
        // Without a forum there is nothing to open, so the flow ends silently.
        if (activity.forumStatus == null) return;
        if (!ForumLoginManager.checkRegisterAllowed(activity, activity.forumStatus)) return;

        if (activity.prefetchAccountInfo == null) {
            activity.showProgressDialog();
            new AccountInfoPrefetcher(activity.forumStatus, activity).prefetch("abc@abc.com", new PrefetchCallback() {
                @Override
                public void onPrefetched(PrefetchAccountInfo info) {
                    activity.hideProgressDialog();
                    activity.prefetchAccountInfo = info;
                    openForumLoginActivity(activity);
                }

                @Override
                public void onPrefetchFailed(String error) {
                    // The activity still opens on error, with accountInfo left null.
                    activity.hideProgressDialog();
                    openForumLoginActivity(activity);
                }
            });
        } else {
            openForumLoginActivity(activity);
        }
    }

    /**
     * Passes accountInfo as it stands, which is null when the prefetch failed.
     */
    static void openForumLoginActivity(SlidingMenuActivity activity) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", activity.forumStatus);
        intent.putExtra("account_info", activity.prefetchAccountInfo);
        // This entry point always opens the login screen in register mode.
        intent.putExtra("should_register", true);
        activity.startActivity(intent);
    }

}
