/*
 * Routes every X.509 certificate check and accepted-issuer lookup to the platform's default trust
 * manager without changing any result. Client-check failures and issuer-lookup failures are
 * printed as stack traces before they are rethrown.
 */
package com.syledor.tapatalkpro.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that passes client checks, server checks and accepted issuers to the first
 * trust manager of the default trust manager factory.
 */
public final class DelegatingTrustManager implements X509TrustManager
{
	private X509TrustManager delegate=null;

	public DelegatingTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory;
		TrustManager[] managers;
		// prepare delegate TrustManager
		try {
			factory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default set of trusted
			// certificates.
			factory.init((KeyStore) null);
			managers=factory.getTrustManagers();
			// An empty result is reported as NoSuchAlgorithmException, one of the two checked
			// types the constructor declares.
			if (managers.length==0) throw new NoSuchAlgorithmException("no trust manager found");
			// Only the first manager is used, and any others the factory returns are ignored.
			delegate=(X509TrustManager)managers[0];
		} catch (Exception e) {
			// This rethrow compiles because only the declared checked exceptions can reach the
			// catch; unchecked ones, such as a failed cast, propagate as they are.
			throw e;
		}		
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		
		try {
			delegate.checkClientTrusted(certs, authType);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {

    	try {
			delegate.checkServerTrusted(certs, authType);
		} catch (CertificateException e) {
			// Server-check failures are rethrown without being logged.
			throw e;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return delegate.getAcceptedIssuers();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
