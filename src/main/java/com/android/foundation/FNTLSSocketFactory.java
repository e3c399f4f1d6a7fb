/*
 * Wraps one process-wide default TLS socket factory and limits the protocols enabled on each
 * socket it creates. Only protocols that the application lists and that the socket also supports
 * are enabled. Each constructor call reuses the shared factory, which is built lazily under the
 * class lock. The cipher-suite methods pass straight through. Every createSocket overload
 * delegates to the shared factory and then passes the new socket through enableTLS.
 */
package com.android.foundation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for HTTPS that enables on every socket the TLS versions of R.array.tls_protocols
 * (FNApplication.getTlsProtocols) which the device supports, and no others.
 */
public class FNTLSSocketFactory extends SSLSocketFactory {
    /** The platform's default TLS context, built once: FNHttpClient makes a factory for each request. */
    private static SSLSocketFactory shared;
    private final SSLSocketFactory delegate;

    public FNTLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        delegate = shared();
    }

    /**
     * This method is synchronized so that concurrent first constructions build only one
     * SSLContext. Passing null key managers, trust managers and random source makes init use the
     * platform defaults.
     */
    private static synchronized SSLSocketFactory shared() throws KeyManagementException, NoSuchAlgorithmException {
        if (shared == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            shared = context.getSocketFactory();
        }
        return shared;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLS(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            List<String> protocols = new ArrayList<>();
            // The enabled protocols keep the application's order. For example, a list of TLSv1.2
            // and TLSv1.3 on a device that supports only TLSv1.2 enables just TLSv1.2. The filter
            // matters because setEnabledProtocols rejects any protocol the socket does not support
            // with an IllegalArgumentException.
            for (String protocol : FNApplicationHelper.application().getTlsProtocols()) {
                if (supported.contains(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
