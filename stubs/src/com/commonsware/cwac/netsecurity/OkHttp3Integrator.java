// Stand-in for CWAC-NetSecurity (com.commonsware.cwac.netsecurity.OkHttp3Integrator): puts the built trust
// manager into an OkHttp client builder.
package com.commonsware.cwac.netsecurity;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class OkHttp3Integrator {

    private OkHttp3Integrator() {
    }

    public static OkHttpClient.Builder applyTo(TrustManagerBuilder tmb, OkHttpClient.Builder builder)
            throws GeneralSecurityException {
        X509TrustManager trustManager = tmb.build();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{trustManager}, null);
        // Only sets the socket factory and trust manager; the library also adds interceptors.
        return builder.sslSocketFactory(ssl.getSocketFactory(), trustManager);
    }
}
