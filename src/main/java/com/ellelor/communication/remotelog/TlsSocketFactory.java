package com.ellelor.communication.remotelog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory with TLS 1.2 switched on, which older Android versions support but leave off.
 */
class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    private TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    static SSLSocketFactory getSocketFactory() {
        try {
            // Falls back to the platform default factory below if no TLSv1.2 context is available.
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // Null arguments take the default key managers, trust managers and random source.
            context.init(null, null, null);
            return new TlsSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // Sockets from this default factory keep the platform's own protocol list.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    private Socket enable(Socket socket) {
        // Only TLS sockets get their protocols set; any other socket is returned as it is.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites come from the delegate unchanged; only the enabled protocols differ.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enable(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(delegate.createSocket(address, port, localAddress, localPort));
    }
}
