package com.renvozo.app.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory that every HTTPS request of the app installs. It hands each call on to
 * the socket factory of the JVM's default SSL context, so the default trust store decides which
 * servers are trusted.
 */
public class MySocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory factory;

    public MySocketFactory() {
        try {
            // The factory is taken once from the JVM's default context, so every socket shares its
            // trust store, key managers and protocol settings.
            factory = SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // The default context could not be built. Wrapping the checked exception unchecked
            // lets the constructor be called without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This layers TLS over an already connected socket. Per JSSE, autoClose decides whether
        // closing the TLS socket also closes the one beneath it.
        return factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket comes back unconnected, and the caller connects it.
        return factory.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
