/*
 * Creates one TLS SSLContext on first request and hands its socket factory to every later caller.
 * getSocketFactory is synchronized, so concurrent first calls still build only one factory.
 */
package com.pelmevo.gamesdk.api;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS sockets HttpClient uses, built once with the platform's trust store.
 */
public class SslFactoryProvider {
    private static SslFactoryProvider instance;
    private SSLSocketFactory socketFactory;

    public static synchronized SslFactoryProvider getInstance() {
        if (instance == null) {
            instance = new SslFactoryProvider();
        }
        return instance;
    }

    public synchronized SSLSocketFactory getSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        if (socketFactory == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            // Three nulls select the default key managers, the platform's trust managers and the
            // default SecureRandom.
            context.init(null, null, null);
            // Set only after init succeeds; if getInstance or init throws, the field stays null
            // and the next call tries again.
            socketFactory = context.getSocketFactory();
        }
        return socketFactory;
    }
}
