package com.syledor.tapatalkpro.forum.thread;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The "not now" handler stores the click time under the per-forum key, which starts the 90-day
 * wait again.
 */
final class SubforumSubscriptionPrompt$1 implements DialogInterface.OnClickListener {
    final SubforumSubscriptionPrompt parent;
    final SharedPreferences preferences;
    final String prefKey;

    SubforumSubscriptionPrompt$1(SubforumSubscriptionPrompt thisPrompt, SharedPreferences preferences, String prefKey) {
        this.parent = thisPrompt;
        this.preferences = preferences;
        this.prefKey = prefKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.preferences.edit().putLong(this.prefKey, System.currentTimeMillis()).apply();
    }
}
