/*
 * Writes debug lines through android.util.Log. String.valueOf turns a null message into the text
 * "null".
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Debug log lines under a tag.
 */
public final class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
