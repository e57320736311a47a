/*
 * Decides whether a server certificate chain is accepted for the TLS context that
 * LenientSslSocketFactory builds. A chain passes only if its first certificate is within its
 * validity dates and the platform's default trust manager also accepts the whole chain.
 */
package audiobooks.search.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ValidityTrustManager implements X509TrustManager {
	final LenientSslSocketFactory owner;

	ValidityTrustManager (final LenientSslSocketFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void checkClientTrusted (final X509Certificate[] chain, final String authType) {
	}

	@Override
	public final void checkServerTrusted (final X509Certificate[] chain, final String authType) throws CertificateException {
		// The first entry is the server's own certificate, and only its dates are checked here.
		// The original cause is replaced by a fixed message.
		final X509Certificate cert = chain[0];
		try {
			cert.checkValidity();
		} catch (final Exception e) {
			throw new CertificateException( "Certificate not valid or trusted." );
		}
		// The chain must also be trusted by the platform's default trust store.
		defaultTrustManager().checkServerTrusted( chain, authType );
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers () {
		return null;
	}

	/**
	 * A new factory is built on each check. Initialising it with a null key store selects the
	 * platform's default trust anchors, and the first X509 manager found is used.
	 */
	private static X509TrustManager defaultTrustManager () throws CertificateException {
		try {
			final TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
			factory.init( (KeyStore) null );
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
			}
		} catch (final GeneralSecurityException e) {
			throw new CertificateException( e );
		}
		throw new CertificateException( "Certificate not valid or trusted." );
	}

}
