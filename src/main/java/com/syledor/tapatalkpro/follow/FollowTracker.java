package com.syledor.tapatalkpro.follow;

import android.content.Context;

import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * Records (in analytics) that the user followed someone with an app account.
 */
public final class FollowTracker {
    private final String userName;
    private final String auId;
    private final String displayName;

    public FollowTracker(Context context, String userName, String auId, String displayName) {
        this.userName = userName;
        this.auId = auId;
        this.displayName = displayName;
    }

    public void send() {
        TapatalkTracker.trackEventWithProperty("follow_user", "au_id", auId, TapatalkTracker.TrackerType.ALL);
    }
}
