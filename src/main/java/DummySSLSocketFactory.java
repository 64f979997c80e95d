/*
 * Builds a TLS socket factory whose trust manager accepts any certificate chain without checking
 * it, then hands every cipher-suite and socket-creation call to that inner factory. All the setup
 * happens once in the constructor. The static getDefault returns a new instance on each call, so
 * code that names this class as a socket factory can get one without calling the constructor.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL socket factory named as a mail session's socket factory class when a user chooses to
 * skip verifying the mail server's certificate: it trusts every certificate.
 */
public class DummySSLSocketFactory extends SSLSocketFactory {

    /**
     * The factory from the TLS context built in the constructor; every overridden method forwards
     * to it unchanged.
     */
    private SSLSocketFactory factory;

    public DummySSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array makes init search the installed providers for key managers,
            // and a null SecureRandom makes it use a default source of randomness.
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                // An empty body returns without throwing, and that is how a trust manager accepts
                // a chain.
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                // An empty array names no accepted issuers to a peer that asks for them.
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            factory = sslContext.getSocketFactory();
        } catch (Exception ex) {
            // A failure of getInstance or init, such as no TLS provider, is rethrown unchecked so
            // the no-argument constructor needs no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * This hides SSLSocketFactory.getDefault and builds a fresh context on each call rather than
     * sharing one.
     */
    public static SocketFactory getDefault() {
        return new DummySSLSocketFactory();
    }

    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    /**
     * Returns an unconnected socket that the caller connects later.
     */
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    /**
     * Layers TLS over an already connected socket; when autoClose is true, closing the TLS socket
     * also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
