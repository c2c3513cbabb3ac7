/*
 * Runs requests from the HTTP helper library on one shared OkHttp client and hands each outcome to
 * a library Callback. getInstance builds the client once. execute enqueues the call, treats 4xx
 * and 5xx statuses as errors, and parses other responses on OkHttp's worker thread. It then posts
 * onResponse or onError, each followed by onAfter, to the main thread through the handler.
 * syncExecute does the same work on the calling thread and calls the callback directly; callbacks
 * that are TkBaseCallback get a second step, asyncParseData, before delivery.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.crash.CrashReporting;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

public class OkDirectoryHttpUtils implements HttpUtils {

    private OkHttpClient httpClient;
    private Handler handler;
    private static OkDirectoryHttpUtils instance;

    private OkDirectoryHttpUtils(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Lets OkHttp retry a request itself after a connection failure before onFailure in
        // execute sees the error.
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addInterceptor(new ServiceHostInterceptor());

        CrashReporting.isInstabugEnabled(context);

        httpClient = clientBuilder.build();
        // Bound to the main looper, so everything sent through postSuccess and postError runs on
        // the UI thread, whichever thread OkHttp called back on.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first caller's context reaches the constructor; once the instance exists, later
     * arguments are ignored.
     */
    public static OkDirectoryHttpUtils getInstance(Context context) {
        if( instance == null) {
            synchronized (OkDirectoryHttpUtils.class){
                if(instance == null) {
                    instance = new OkDirectoryHttpUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Calls the callback on the current thread rather than through the handler, which is what
     * syncExecute needs.
     */
    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback != null) {
            callback.onError(call, e);
            callback.onAfter();
        }
    }
    public final void postSuccess(final Object response, final Callback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onResponse(response);
                    callback.onAfter();
                }
            });
        }
    }
    public final void postError(final Call call, final Exception e, final Callback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onError(call, e);
                    callback.onAfter();
                }
            });
        }
    }

    @Override
    public void execute(RequestCall requestCall, Callback callback) {
        // A null callback is swapped for the library default so the anonymous callback below can
        // use it without null checks.
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        final Callback finalCallback = callback;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                postError(call, e, finalCallback);
            }
            @Override
            public final void onResponse(Call call, Response response) {
                // Any status from 400 to 599 becomes an error and its body is never parsed; for
                // example 404 and 503 go to onError, while 200 or 304 go on to parsing.
                if (response.code() >= 400 && response.code() <= 599) {
                    postError(call, new RuntimeException("StatusCode Non-200"), finalCallback);
                    return;
                }
                try {
                    // Parsing runs on OkHttp's background thread; an exception from it or from
                    // asyncParseData is caught below and delivered to onError on the main thread.
                    Object parsed = finalCallback.parseNetworkResponse(response);
                    final Object result;
                    if (!(finalCallback instanceof TkBaseCallback)) {
                        result = parsed;
                    } else {
                        result = ((TkBaseCallback) finalCallback).asyncParseData(parsed);
                    }
                    postSuccess(result, finalCallback);
                } catch (Exception e) {
                    postError(call, e, finalCallback);
                }
            }
        });
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        try {
            Response response = requestCall.getCall().execute();
            if (response.code() >= 400 && response.code() <= 599) {
                notifyError(requestCall.getCall(), new RuntimeException("StatusCode Non-200"), callback);
                return;
            }
            Object parsed = callback.parseNetworkResponse(response);
            final Object result;
            if (!(callback instanceof TkBaseCallback)) {
                result = parsed;
            } else {
                result = ((TkBaseCallback) callback).asyncParseData(parsed);
            }
            // Delivery happens on the calling thread; an exception thrown by onResponse or onAfter
            // is caught below and also reported through onError.
            if (callback != null) {
                callback.onResponse(result);
                callback.onAfter();
            }
        } catch (Exception e) {
            notifyError(requestCall.getCall(), e, callback);
        }
    }
}
