/*
 * Parses certificate material from byte arrays: a password-protected PKCS#12 bundle into its first
 * usable alias, certificate and private key, or a single X.509 certificate. PKCS12ParseInfo is the
 * public holder returned by the PKCS#12 parser.
 */
package jp.co.telvezo.bizagent.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;

public class CertificateUtils {
    private static final String TAG = "CertificateUtils";

    public static final String PKCS12 = "PKCS12";

    public static PKCS12ParseInfo parsePKCS12Certificate(byte[] pkcs12Binary, String password)
            throws KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException, UnrecoverableKeyException {
        ByteArrayInputStream stream = new ByteArrayInputStream(pkcs12Binary);
        KeyStore store = KeyStore.getInstance(PKCS12);
        // A null password throws NullPointerException, and a wrong password or malformed bundle
        // makes load throw IOException out to the caller.
        store.load(stream, password.toCharArray());
        Enumeration<String> e = store.aliases();
        for (String alias : Collections.list(e)) {
            // Keys are requested with an empty key password rather than the store password;
            // certificate-only entries give null and are skipped.
            PrivateKey pk = (PrivateKey) store.getKey(alias, "".toCharArray());
            if (pk == null) {
                continue;
            }
            X509Certificate cert = (X509Certificate) store.getCertificate(alias);
            if (cert == null) {
                continue;
            }
            // The first alias in enumeration order that has both a private key and a certificate
            // is returned; null means no alias qualified.
            PKCS12ParseInfo p12Info = new PKCS12ParseInfo(alias, cert, pk);
            return p12Info;
        }
        return null;
    }

    public static X509Certificate getX509Certificate(byte[] x509Binary) {
        X509Certificate x509Certificate = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream buff = new ByteArrayInputStream(x509Binary);
            // Accepts DER or PEM input; a parse failure is swallowed and null is returned, while
            // null input throws NullPointerException.
            x509Certificate = (X509Certificate) cf.generateCertificate(buff);
        } catch (CertificateException e) {
            e.getStackTrace();
        }
        return x509Certificate;
    }

    public static class PKCS12ParseInfo {
        public String alias;
        public X509Certificate certificate;
        public PrivateKey privateKey;

        public PKCS12ParseInfo(String alias, X509Certificate certificate, PrivateKey privateKey) {
            this.alias = alias;
            this.certificate = certificate;
            this.privateKey = privateKey;
        }
    }
}
