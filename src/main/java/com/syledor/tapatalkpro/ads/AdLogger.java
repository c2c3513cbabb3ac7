/*
 * Writes ad impressions and sync requests only as LogUtil lines under the tag "AdLogger".
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.LogUtil;

/**
 * Stand-in for the ad service's logging: impressions and syncs are only logged.
 */
public final class AdLogger {
    public AdLogger(Context context) {
    }

    public void logImpression(ForumStatus forumStatus, String screen) {
        // Reads forumStatus.getForumId, so forumStatus must not be null and its tapatalkForum must
        // already be set.
        LogUtil.log("AdLogger", "impression " + screen + " " + forumStatus.getForumId());
    }

    public void log() {
        LogUtil.log("AdLogger", "sync");
    }
}
