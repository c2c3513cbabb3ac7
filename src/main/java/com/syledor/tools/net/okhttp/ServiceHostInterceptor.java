/*
 * Rewrites requests for hosts ending in ".example" so they reach the server named by the
 * services.host property, and passes all other requests on unchanged.
 */
package com.syledor.tools.net.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points the service hosts at another server for runs and tests: when the system property
 * services.host is set (e.g. http://127.0.0.1:8765), a request to any host ending in ".example"
 * goes to that scheme, host and port instead, with path and query kept.
 */
public final class ServiceHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The property is read on every request, so setting or clearing it takes effect without
        // rebuilding the client.
        String target = System.getProperty("services.host");
        // An empty or unparsable value gives null, and the request then goes out unchanged.
        HttpUrl to = target == null || target.isEmpty() ? null : HttpUrl.parse(target);
        if (to != null && request.url().host().endsWith(".example")) {
            // Only scheme, host and port come from the target, and its path is ignored, so a
            // request for /x?q=1 on any .example host still asks for /x?q=1; a target without a
            // written port gets its scheme's default.
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
