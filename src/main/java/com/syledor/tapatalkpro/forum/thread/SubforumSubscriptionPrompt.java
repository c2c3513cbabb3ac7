/*
 * Asks the user whether to subscribe to a subforum they are viewing but not yet subscribed to.
 * promptSubforumSubscription looks the subforum up through the forum status and checks its name
 * and subscription state. It then reads the time of the last "not now" answer from a preference
 * keyed by forum name. The "not now" button stores the current time under that key, which starts a
 * 90-day wait. The "yes" button calls subscribeForum, which passes the forum id, the user id and
 * the subforum id to ForumSubscribeAction.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.subscribe.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

public final class SubforumSubscriptionPrompt {
    ForumStatus forumStatus;
    Context context;
    /**
     * Kept across calls, so a call made while this dialog is on screen shows it again instead of
     * stacking a second one.
     */
    private AlertDialog subscribeDialog;

    public SubforumSubscriptionPrompt(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public final void promptSubforumSubscription(String forumId) {
        if (!StringUtil.isEmpty(forumId) && this.forumStatus != null) {
            Subforum forum = this.forumStatus.getForumById(this.context, forumId);
            if (forum != null) {
                // The requested id is set on the looked-up Subforum before the subscription check
                // and the dialog use it.
                forum.setSubforumId(forumId);

                String forumName;
                boolean nameEmpty;
                // If reading the name fails, the method returns quietly and no prompt is shown.
                try {
                    forumName = forum.getName();
                    nameEmpty = StringUtil.isEmpty(forumName);
                } catch (Exception e) {
                    return;
                }
                if (!nameEmpty && !ForumManager.isSubscribed(this.context, this.forumStatus.tapatalkForum, forum)) {
                    SharedPreferences preferences = AppPrefs.getPerPrefs(this.context);
                    // The key depends only on the forum name, so one "not now" silences the prompt
                    // for every subforum of that forum; a forum named Foo uses
                    // "Foo-subscribe-subforum-time".
                    String subscribedSubforumPromptTimeKey = this.forumStatus.tapatalkForum.getName() + "-subscribe-subforum-time";
                    // The default of 0 means the user has never declined, which prompts at once.
                    long subscribedSubforumPromptTime = preferences.getLong(subscribedSubforumPromptTimeKey, 0L);
                    // Elapsed milliseconds are divided by 1000 and compared with 7776000 seconds
                    // (90 × 86400). A decline 91 days ago gives about 7862400 and prompts again;
                    // one 10 days ago gives 864000 and does not.
                    long currentTime = System.currentTimeMillis();
                    // prompt again only after 90 days
                    if (subscribedSubforumPromptTime == 0L || (currentTime - subscribedSubforumPromptTime) / 1000L > 7776000L) {
                        // Built for this call's subforum, unless the last prompt is still open.
                        if (this.subscribeDialog == null || !this.subscribeDialog.isShowing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                            builder.setTitle(forumName);
                            builder.setMessage(String.format(this.context.getString(R.string.auto_subscribe_subforum_message), forumName));
                            builder.setNegativeButton(this.context.getText(R.string.compose_not_now), new NotNowClickListener(this, preferences, subscribedSubforumPromptTimeKey));
                            builder.setPositiveButton(this.context.getText(R.string.yes), new SubscribeClickListener(this, forumId));
                            this.subscribeDialog = builder.create();
                            // A back press can still cancel the dialog. That path stores no time,
                            // so the next call may prompt again.
                            this.subscribeDialog.setCanceledOnTouchOutside(false);
                        }

                        this.subscribeDialog.show();
                    }
                }
            }
        }
    }

    /**
     * The request is skipped for a null or empty subforum id, a null forum id or an action of 0.
     * The Integer forum id is passed as an int.
     */
    public final void subscribeForum(String forumId, int subscribeAction) {
        if (forumId != null && this.forumStatus.tapatalkForum.getId() != null && subscribeAction != 0 && !StringUtil.isEmpty(forumId)) {
            (new ForumSubscribeAction(this.context, this.forumStatus)).subscribe(this.forumStatus.tapatalkForum.getId().intValue(), this.forumStatus.tapatalkForum.getUserId(), forumId, subscribeAction);
        }

    }

    /**
     * Records the decline time under the forum's key. apply() updates the in-memory preferences at
     * once, so the next check in this process already sees the new time.
     */
    static final class NotNowClickListener implements DialogInterface.OnClickListener {
        final SubforumSubscriptionPrompt parent;
        final SharedPreferences preferences;
        final String prefKey;

        NotNowClickListener(SubforumSubscriptionPrompt thisPrompt, SharedPreferences preferences, String prefKey) {
            this.parent = thisPrompt;
            this.preferences = preferences;
            this.prefKey = prefKey;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.preferences.edit().putLong(this.prefKey, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Holds the subforum id captured when the dialog was built, not whatever id a later call
     * passes.
     */
    static final class SubscribeClickListener implements DialogInterface.OnClickListener {
        final SubforumSubscriptionPrompt parent;
        final String subforumId;

        SubscribeClickListener(SubforumSubscriptionPrompt thisPrompt, String subforumId) {
            this.parent = thisPrompt;
            this.subforumId = subforumId;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The subforum is subscribed on the forum and on the web side (ForumSubscribeAction).
            try {
                this.parent.subscribeForum(this.subforumId, ForumSubscribeAction.SUBSCRIBE);

                // After the request is started, an Activity host is asked to rebuild its options
                // menu; a non-Activity context skips this step.
                if (this.parent.context instanceof Activity) {
                    ((Activity) this.parent.context).invalidateOptionsMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
