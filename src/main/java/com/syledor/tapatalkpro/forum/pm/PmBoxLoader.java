/*
 * Builds one PmBoxFetcher per locally stored forum that has a user name and a site type other than
 * 3, all for the same page range. It puts them in a RequestQueue, logs how many were queued, and
 * starts the queue. cancel cancels everything in the queue, and setOnFinished passes the
 * completion callback to it.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.net.RequestQueue;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.Iterator;

public final class PmBoxLoader {
    private Activity activity;
    private RequestQueue requestQueue;

    public PmBoxLoader(Activity activity) {
        this.activity = activity;
        requestQueue = new RequestQueue();
    }

    /** Runs on the main thread once every queued fetch has run. */
    public final void setOnFinished(Runnable onFinished) {
        requestQueue.setOnFinished(onFinished);
    }

    public final void cancel() {
        requestQueue.cancelAll();
    }

    public final void fetchBoxes(int startIndex, int pageSize) {
        int taskCount = 0;
        Iterator iterator = ForumManager.getLocalForums(this.activity)
                .iterator();

        while (iterator.hasNext()) {
            TapatalkForum forum = (TapatalkForum) iterator
                    .next();

            try {
                // Each qualifying forum gets a fresh ForumStatus holding only the forum; the
                // fetcher loads the rest of the status itself.
                if (forum.getSiteType() != 3
                        && !StringUtil.isEmpty(forum
                        .getUserNameOrDisplayName())) {
                    ForumStatus status = new ForumStatus(
                            this.activity);
                    status.tapatalkForum = forum;
                    PmBoxFetcher fetchTask = new PmBoxFetcher(
                            status, this.activity, startIndex, pageSize);
                    // The task is named after the forum.
                    fetchTask.setTaskName(forum.getName());
                    this.requestQueue.add(fetchTask);
                    ++taskCount;
                }
            } catch (Exception ex) {
                // A failure while building one forum's task is printed, and the loop goes on to
                // the next forum.
                ex.printStackTrace();
            }
        }

        // The count is logged even when it is zero, before the queue starts.
        TapatalkTracker.getInstance().trackEventWithProperty("dev_inbox",
                "inbox_forum_tasks_count", taskCount,
                TapatalkTracker.TrackerType.ALL);
        this.requestQueue.start();
    }
}
