/*
 * Static helpers that fire a GET through HttpRequester and hand the answer to the listener when
 * one is given.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

/**
 * Sends one web-service request (a GET built by FeedSettingsApi) through the JSON layer. Without a
 * listener the answer is ignored.
 */
public final class ActionSender {
    /**
     * No instances; everything here is static.
     */
    private ActionSender() {
    }

    public static void send(Context context, String url) {
        send(context, url, null);
    }

    public static void send(Context context, String url, AjaxResponseListener listener) {
        new HttpRequester(context).get(url, listener);
    }

    /**
     * Same as send with a listener.
     */
    public static void sendWithCallback(Context context, String url, AjaxResponseListener listener) {
        send(context, url, listener);
    }
}
