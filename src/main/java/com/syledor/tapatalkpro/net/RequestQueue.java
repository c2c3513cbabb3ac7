/*
 * The task list is shared by the caller and the worker thread, so adding, taking and clearing all
 * lock the queue, and the volatile cancel flag lets the worker see cancelAll between tasks. A task
 * that throws is logged and the next one runs.
 */
package com.syledor.tapatalkpro.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs its tasks one after another on a background thread; when the last has run, the finished
 * callback (if any) runs on the main thread. cancelAll drops the tasks not yet started.
 */
public final class RequestQueue {
    private final ArrayList<BaseNetTask> tasks = new ArrayList<BaseNetTask>();
    private Runnable onFinished;
    private volatile boolean cancelled;

    public synchronized void add(BaseNetTask task) {
        tasks.add(task);
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    public void start() {
        // Resets the flag, so a queue can be given new tasks and started again after cancelAll.
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cancel is checked before each task is taken; a task already running is not
                // stopped.
                for (BaseNetTask task; !cancelled && (task = next()) != null; ) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After a cancel the finished callback is skipped; otherwise it runs on the main
                // thread through a handler on the main looper.
                if (!cancelled && onFinished != null) main.post(onFinished);
            }
        }).start();
    }

    private synchronized BaseNetTask next() {
        // Tasks leave from the head, so they run in the order they were added.
        return tasks.isEmpty() ? null : tasks.remove(0);
    }

    public synchronized void cancelAll() {
        cancelled = true;
        tasks.clear();
    }
}
