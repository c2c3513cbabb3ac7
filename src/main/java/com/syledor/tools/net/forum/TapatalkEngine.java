/*
 * Sends one XML-RPC request per call() and routes each answer to the single listener fixed at
 * construction. call builds a POST to the endpoint derived from the forum status and adds the
 * stored cookie. It picks either the shared forum client or a copy with this engine's timeouts,
 * marks the listener as waiting, and runs the request asynchronously or synchronously.
 * ResponseCallback turns the parsed result or the failure into an EngineResponse and hands it to
 * deliver. deliver clears waiting and skips cancelled listeners. call needs a non-null forum
 * status, whose URL and cookie it reads.
 */
package com.syledor.tools.net.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.net.okhttp.XmlRpcCallback;
import com.syledor.xmlrpc.XmlRpcResult;
import com.syledor.xmlrpc.XmlRpcWriter;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls the forum's XML-RPC plug-in: call(method, params) posts a methodCall to
 * {forum url}/mobiquo/mobiquo.php with the forum's cookies and hands the answer to the listener as
 * an EngineResponse. ASNC calls answer on the main thread, SNC calls on the calling thread before
 * call() returns.
 */
public class TapatalkEngine {

    public enum CallMethod {
        ASNC, SNC
    }

    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

    private final EngineResponseListener listener;
    private final ForumStatus forumStatus;
    private final Context context;
    private final CallMethod callMethod;
    /**
     * Both timeouts stay 0 until setTimeouts is called, which keeps the shared client.
     */
    private int connectTimeout;
    private int readTimeout;

    public TapatalkEngine(EngineResponseListener listener, ForumStatus forumStatus, Context context) {
        this(listener, forumStatus, context, CallMethod.ASNC);
    }

    public TapatalkEngine(EngineResponseListener listener, ForumStatus forumStatus, Context context,
                          CallMethod callMethod) {
        this.listener = listener;
        this.forumStatus = forumStatus;
        this.context = context;
        this.callMethod = callMethod;
    }

    /** Connect and read timeouts in seconds for this engine's calls; 0 keeps the client's. */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    private static String getEndpoint(String forumUrl) {
        // Trailing slashes are removed first. A forum URL ending in /forum/ or /forum// therefore
        // gives /forum/mobiquo/mobiquo.php without a doubled slash.
        return forumUrl.replaceAll("/+$", "") + "/mobiquo/mobiquo.php";
    }

    public void call(String method, ArrayList params) {
        Request.Builder request = new Request.Builder().url(getEndpoint(forumStatus.getUrl()))
                .post(RequestBody.create(XML, XmlRpcWriter.methodCall(method, params)));
        String cookie = forumStatus.getCookie();
        // An empty cookie is not sent, so a forum without a session gets no Cookie header.
        if (cookie != null && cookie.length() > 0) {
            request.header("Cookie", cookie);
        }
        HttpUtils http = OkForumHttpUtils.getInstance(context);
        if (connectTimeout > 0 || readTimeout > 0) {
            // A new wrapper is built for each call when either timeout is set. With
            // setTimeouts(10, 0), the connect timeout is 10 seconds and the read timeout stays the
            // shared client's.
            http = new TimedHttpUtils(http, connectTimeout, readTimeout);
        }
        if (listener != null) {
            // Set before the request starts, so even a synchronous call has marked the listener by
            // the time deliver clears it.
            listener.setWaiting(true);
        }
        RequestCall requestCall = new RequestCall(request.build());
        Callback callback = new ResponseCallback(method, params == null ? null : params.toArray());
        if (callMethod == CallMethod.SNC) {
            // With SNC, the callback, and with it the listener, runs on this thread before call
            // returns.
            requestCall.syncExecute(http, callback);
        } else {
            requestCall.execute(http, callback);
        }
    }

    void deliver(EngineResponse response) {
        if (listener != null) {
            // Waiting is cleared even for a cancelled listener, so it doesn't stay busy after
            // cancelling.
            listener.setWaiting(false);
            if (!listener.isCancelled()) {
                listener.onResponse(response);
            }
        }
    }

    /** Turns the parsed answer or the failure into an EngineResponse. */
    private final class ResponseCallback extends XmlRpcCallback {
        private final String method;

        ResponseCallback(String method, Object[] params) {
            super(method, params, forumStatus);
            this.method = method;
        }

        @Override
        public void onResponse(Object parsed) {
            XmlRpcResult result = (XmlRpcResult) parsed;
            // The forum says the session is gone while the app still counts it as logged in.
            if (forumStatus.isLogin() && !isLoggedIn() && result.headers != null
                    && (result.headers.get("Mobiquo_is_login") != null || result.headers.get("mobiquologin") != null)) {
                // The flag is only raised here; the response is still delivered as usual.
                forumStatus.loginExpire = true;
            }
            deliver(new EngineResponse(method, result.isSuccess, result.resultObject, null, result.isCloudFlare));
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request gives an unsuccessful response with no result, carrying the
            // exception message as its error.
            deliver(new EngineResponse(method, false, null, e.getMessage(), false));
        }
    }

    /** The forum client with this engine's timeouts. */
    private static final class TimedHttpUtils implements HttpUtils {
        private final HttpUtils http;
        private final OkHttpClient client;

        TimedHttpUtils(HttpUtils http, int connectTimeout, int readTimeout) {
            this.http = http;
            // newBuilder copies the shared client's settings, and in OkHttp it also shares that
            // client's connection pool and dispatcher. Only the timeouts set here change.
            OkHttpClient.Builder builder = http.getOkHttpClient().newBuilder();
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
            client = builder.build();
        }

        @Override
        public void execute(RequestCall requestCall, Callback callback) {
            // Execution goes to the wrapped object, while getOkHttpClient below returns the timed
            // client.
            http.execute(requestCall, callback);
        }

        @Override
        public void syncExecute(RequestCall requestCall, Callback callback) {
            http.syncExecute(requestCall, callback);
        }

        @Override
        public OkHttpClient getOkHttpClient() {
            return client;
        }
    }
}
