/*
 * Sends a like to the web service through ActionSender without a listener, so no result reaches
 * the caller.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

/**
 * Sends a like of the user's app account (PostData.getTapatalkLikeParameter) to the web service
 * /v1/post/like; the answer is not waited for.
 */
public final class TapatalkLikeSender {
    private static final String HOST = "https://apis.app.example";

    private TapatalkLikeSender() {
    }

    public static void sendLike(Activity activity, String parameter) {
        // parameter is appended as the whole query string, without encoding.
        ActionSender.send(activity, HOST + "/v1/post/like?" + parameter);
    }
}
