// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): parses a response and receives the outcome.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    /** Used when a caller passes no callback: parses nothing and ignores the outcome. */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };

    /** Runs on the network thread; the result goes to onResponse. */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    /** Runs after onResponse or onError. */
    public void onAfter() {
    }
}
