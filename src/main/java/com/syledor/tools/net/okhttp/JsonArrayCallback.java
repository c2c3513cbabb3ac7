/*
 * Reads the whole response body as one string and builds a JSONArray from it, which the callback
 * then receives.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * Parses the response body as a JSON array.
 */
public abstract class JsonArrayCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return new JSONArray(response.body().string());
    }
}
