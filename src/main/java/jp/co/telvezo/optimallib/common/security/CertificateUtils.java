/*
 * Lists the X.509 certificates in a key store of a given type and fingerprints a certificate as an
 * MD5 hex string. Both methods return a fallback instead of throwing: an empty or partial list, or
 * an empty string.
 */
package jp.co.telvezo.optimallib.common.security;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jp.co.telvezo.optimallib.common.base.Texts;
import jp.co.telvezo.optimallib.common.collect.CollectionUtils;

public class CertificateUtils {

	public static List<X509Certificate> listCertificates(String keyStoreType) {
		List<X509Certificate> l = new ArrayList<X509Certificate>();

		if (keyStoreType != null) {
			try {
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// A key store must be loaded before its aliases can be read; a null stream and
				// password initialize it without reading any file.
				keyStore.load(null, null);
				for (Enumeration<String> e = keyStore.aliases(); e
						.hasMoreElements();) {
					final String alias = e.nextElement();

					// Each alias's certificate is cast to X509Certificate, and an entry of another
					// certificate type throws ClassCastException, which the catches below do not
					// handle.
					CollectionUtils
							.addAll(l,
									(X509Certificate) keyStore
											.getCertificate(alias));
				}

			} catch (KeyStoreException e) {
				// Any of these failures is printed, and the certificates gathered so far are
				// returned.
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return l;
	}
	
	public static String getMd5Hash(X509Certificate x509Certificate) {
		String certmd5 = "";
		if (x509Certificate != null) {
			try {
				// The hash covers the certificate's DER encoding and is a 32-character lowercase
				// hex string; an encoding failure leaves it empty.
				certmd5 = Md5.toHashString(x509Certificate.getEncoded());
			} catch (CertificateEncodingException e) {
			}
		}
		return Texts.convertIfEmpty(certmd5, "");
	}
}
