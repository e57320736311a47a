package audiobooks.search.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Both socket overrides take sockets from sslContext, so ValidityTrustManager decides whether a
 * server is trusted. A socket layered over another is checked against the host name here, as the
 * superclass checks the sockets it connects itself.
 */
public final class LenientSslSocketFactory extends SSLSocketFactory {
	/**
	 * Initialised before the constructor body runs; its NoSuchAlgorithmException is declared by
	 * the constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance( "TLS" );

	public LenientSslSocketFactory (final KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super( truststore );
		final ValidityTrustManager trustmanager = new ValidityTrustManager( this );
		// Null key managers mean no client certificate is offered; null randomness selects the
		// default source.
		sslContext.init( null, new TrustManager[]{trustmanager}, null );
	}

	@Override
	public final Socket createSocket () throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket (final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
		final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
		getHostnameVerifier().verify( host, sslSocket );
		return sslSocket;
	}
}
