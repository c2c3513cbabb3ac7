/*
 * Wraps an SSLSocketFactory built from a TLS SSLContext whose only trust manager is a
 * DelegatingTrustManager. Every createSocket overload forwards to that delegate and then passes
 * the result through enableTlsProtocols. As a result each SSL socket it hands out has TLSv1,
 * TLSv1.1 and TLSv1.2 enabled. Cipher suite queries go straight to the delegate.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory
{
    /**
     * Set only when the constructor's context setup completes; if any step throws, it stays null.
     */
    private javax.net.ssl.SSLSocketFactory delegateFactory;

    public TlsSocketFactory()
    {
        SSLContext sslContext = null;
        try {
            KeyStore.getInstance(KeyStore.getDefaultType());
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new DelegatingTrustManager()}, new SecureRandom());
            delegateFactory = sslContext.getSocketFactory();
        } catch (Exception ex) {
        }
    }

    /**
     * setEnabledProtocols replaces the enabled list, so protocols outside these three are turned
     * off. A plain socket that is not an SSLSocket is returned unchanged.
     */
    private static Socket enableTlsProtocols(Socket socket)
    {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return enableTlsProtocols(delegateFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException
    {
        return enableTlsProtocols(delegateFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return enableTlsProtocols(delegateFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return enableTlsProtocols(delegateFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // This overload layers SSL over an existing socket s; autoClose decides whether closing
        // the SSL socket also closes s.
        return enableTlsProtocols(delegateFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegateFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegateFactory.getSupportedCipherSuites();
    }
}
