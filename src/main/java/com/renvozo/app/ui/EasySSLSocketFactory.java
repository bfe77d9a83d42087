/*
 * Makes the "https" connections of the Apache HTTP client. Sockets come from MySocketFactory;
 * connectSocket binds, connects and applies the timeouts from HttpParams, then checks the server's
 * certificate against the host name before handing the socket back.
 */
package com.renvozo.app.ui;

import com.renvozo.app.utils.MySocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The "https" socket factory of the Apache HTTP clients that the screens' createHttpClient()
 * build. It opens its TLS sockets through MySocketFactory, like the app's other HTTPS requests.
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {

    private final MySocketFactory factory = new MySocketFactory();

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        Socket socket = sock != null ? sock : createSocket();
        // Binds only when a local address or port was asked for. A negative port becomes 0, which
        // lets the system pick one.
        if (localAddress != null || localPort > 0) {
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        // A timeout of 0 from the params means waiting without limit, both for connecting and for
        // reading.
        socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        if (socket instanceof SSLSocket) {
            try {
                // A host name that does not match the server's certificate throws. The socket is
                // closed before the IOException is passed on, so the failed connection is not left
                // open.
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, (SSLSocket) socket);
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
        }
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        return sock instanceof SSLSocket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected, as the client does when tunnelling
        // through a proxy.
        return factory.createSocket(socket, host, port, autoClose);
    }
}
