/*
 * Reads the whole response body as one string and builds a JSONObject from it; a body that is no
 * JSON object makes parseNetworkResponse throw.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parses the response body as a JSON object.
 */
public abstract class JsonObjectCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return new JSONObject(response.body().string());
    }
}
