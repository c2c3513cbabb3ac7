/*
 * Holds one shared OkHttp client, set up once with TLS settings chosen by API level, and runs
 * library RequestCalls on it. execute enqueues the call and parses every response, whatever its
 * status code, on OkHttp's worker thread. It then posts onResponse or onError, each followed by
 * onAfter, to the main thread through the handler. syncExecute blocks the caller and calls the
 * callback directly on the caller's thread.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.commonsware.cwac.netsecurity.OkHttp3Integrator;
import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.syledor.tapatalkpro.crash.CrashReporting;
import com.syledor.tapatalkpro.util.DelegatingTrustManager;
import com.syledor.tapatalkpro.util.TlsSocketFactory;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

public class OkForumHttpUtils implements HttpUtils {

    private OkHttpClient httpClient;
    private Handler handler;
    /**
     * volatile so a thread that passes the unlocked check in getInstance sees a fully built
     * instance.
     */
    private static volatile OkForumHttpUtils instance;

    private OkForumHttpUtils(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        try {
            // From API 24 the trust setup comes from the network security configuration declared
            // in the app manifest; older releases get the custom socket factory and trust manager
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                OkHttp3Integrator.applyTo(new TrustManagerBuilder().withManifestConfig(context), clientBuilder);
            } else {
                clientBuilder.sslSocketFactory(new TlsSocketFactory(), new DelegatingTrustManager());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addInterceptor(new ServiceHostInterceptor());

        CrashReporting.isInstabugEnabled(context);

        httpClient = clientBuilder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first caller's context reaches the constructor; later arguments are ignored.
     */
    public static OkForumHttpUtils getInstance(Context context) {
        if( instance == null) {
            synchronized (OkForumHttpUtils.class){
                if(instance == null) {
                    instance = new OkForumHttpUtils(context);
                }
            }
        }
        return instance;
    }

    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback != null) {
            callback.onError(call, e);
            callback.onAfter();
        }
    }
    public final void postSuccess(final Object response, final Callback callback) {
        if (callback != null) {
            // The handler targets the main looper, so onResponse and onAfter run on the UI thread
            // even though execute calls this from an OkHttp worker thread.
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
                // No status check here: 4xx and 5xx bodies go to parseNetworkResponse like any
                // other, so the callback has to tell error pages apart itself.
                try {
                    Object parsed = finalCallback.parseNetworkResponse(response);
                    postSuccess(parsed, finalCallback);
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
            // The inner catch covers parsing and delivery, and the outer one covers the blocking
            // execute; either way onError and onAfter run on the calling thread.
            try {
                Object parsed = callback.parseNetworkResponse(response);
                if (callback != null) {
                    callback.onResponse(parsed);
                    callback.onAfter();
                }
            } catch (Exception e) {
                notifyError(requestCall.getCall(), e, callback);
            }
        } catch (Exception e) {
            notifyError(requestCall.getCall(), e, callback);
        }
    }
}
