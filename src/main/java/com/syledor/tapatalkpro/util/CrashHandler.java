/*
 * Process-wide singleton that logs an uncaught exception and then hands it to the handler that was
 * the default when the singleton was first built.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's uncaught-exception handler: logs the crash and hands it on to the handler that was in
 * place before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
        // Captured once at construction; reading the default at crash time, after this handler had
        // been installed, would hand the crash back to itself.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The context argument is not used and the same instance comes back on every call;
     * synchronized so two first calls cannot build two instances.
     */
    public static synchronized Thread.UncaughtExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), e);
        // With no earlier handler, logging is all that happens.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
