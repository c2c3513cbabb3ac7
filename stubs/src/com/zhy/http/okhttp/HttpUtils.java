// Stand-in for okhttputils (com.zhy.http.okhttp, modified): the runner that a RequestCall executes on.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public interface HttpUtils {
    /** Runs the call asynchronously and reports to the callback. */
    void execute(RequestCall requestCall, Callback callback);

    /** Runs the call on the calling thread and reports to the callback there. */
    void syncExecute(RequestCall requestCall, Callback callback);

    /** The client that RequestCall builds its okhttp3.Call from. */
    OkHttpClient getOkHttpClient();
}
