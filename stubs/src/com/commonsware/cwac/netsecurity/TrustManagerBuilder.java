// Stand-in for CWAC-NetSecurity (com.commonsware.cwac.netsecurity.TrustManagerBuilder): builds the trust
// manager for the manifest's network security config. On API 24+ the platform's default trust manager
// already applies that config, so this uses it.
package com.commonsware.cwac.netsecurity;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerBuilder {

    /**
     * The context is ignored at every API level, whereas below API 24 the library reads the
     * network security config named in the manifest.
     */
    public TrustManagerBuilder withManifestConfig(Context context) {
        return this;
    }

    X509TrustManager build() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }
}
