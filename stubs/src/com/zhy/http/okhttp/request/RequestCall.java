// Stand-in for okhttputils (com.zhy.http.okhttp.request.RequestCall): one built request and its okhttp3.Call.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

public final class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** The Call made by the last execute/syncExecute; the same object on every call. */
    public Call getCall() {
        return call;
    }

    public void execute(HttpUtils httpUtils, Callback callback) {
        call = httpUtils.getOkHttpClient().newCall(request);
        httpUtils.execute(this, callback);
    }

    public void syncExecute(HttpUtils httpUtils, Callback callback) {
        call = httpUtils.getOkHttpClient().newCall(request);
        httpUtils.syncExecute(this, callback);
    }
}
