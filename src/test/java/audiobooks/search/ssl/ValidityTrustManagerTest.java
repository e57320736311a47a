/*
 * Checks ValidityTrustManager, built with null, on two inputs: a certificate read from the
 * expired.pem resource beside this class, and an empty chain. The expired certificate is refused
 * with a fixed message. The empty chain ends in ArrayIndexOutOfBoundsException rather than a
 * CertificateException.
 */
package audiobooks.search.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class ValidityTrustManagerTest {
    @Test
    public void anExpiredCertificateOrAnEmptyChainIsRefused() throws Exception {
        X509Certificate expired;
        try (InputStream in = getClass().getResourceAsStream("expired.pem")) {
            expired = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        ValidityTrustManager manager = new ValidityTrustManager(null);
        CertificateException refused = assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(new X509Certificate[]{expired}, "RSA"));
        // The message is compared exactly, so its wording is part of what the test checks.
        assertEquals("Certificate not valid or trusted.", refused.getMessage());
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> manager.checkServerTrusted(new X509Certificate[0], "RSA"));
    }
}
