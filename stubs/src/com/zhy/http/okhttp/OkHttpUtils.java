// Stand-in for okhttputils (com.zhy.http.okhttp): request builders for GET, POST (form), PUT and DELETE.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder post() {
        return new Builder("POST");
    }

    public static Builder put() {
        return new Builder("PUT");
    }

    public static Builder delete() {
        return new Builder("DELETE");
    }

    public static final class Builder {
        private final String method;
        private String url;
        private Map<String, String> params;

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Form fields, sent as an application/x-www-form-urlencoded body. */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            RequestBody body = null;
            // Params become a form body for every method here, GET included; okhttputils'
            // GetBuilder instead appends them to the URL as a query string.
            if (params != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                // okhttp needs a body for POST and PUT: send an empty one.
                body = RequestBody.create(null, new byte[0]);
            }
            return new RequestCall(new Request.Builder().url(url).method(method, body).build());
        }
    }
}
