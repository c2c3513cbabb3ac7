/*
 * A thin wrapper that creates one OkTkAjaxAction per requester and forwards GET URLs to it. get
 * and request behave the same: both call getObject with the listener.
 */
package com.syledor.tools.net;

import android.content.Context;

import com.syledor.tools.net.okhttp.OkTkAjaxAction;

/**
 * GETs a JSON object from the web services through OkTkAjaxAction; the listener gets it on the main
 * thread, or null on failure.
 */
public class HttpRequester {
    private final OkTkAjaxAction action;

    public HttpRequester(Context context) {
        action = new OkTkAjaxAction(context);
    }

    public void get(String url, AjaxResponseListener listener) {
        action.getObject(url, listener);
    }

    public void request(String url, AjaxResponseListener listener) {
        action.getObject(url, listener);
    }
}
