/*
 * Installs into an OkHttp client a TLS socket factory whose trust anchors are only the certificate
 * text embedded in this class. pinCertificate chains the steps: getCertificateStream wraps the PEM
 * text in a byte stream, and createSslContext parses it as X.509 and stores each certificate in an
 * empty in-memory key store. createSslContext then builds key and trust managers from that store
 * and initialises a TLS context, and getSocketFactory takes the factory from it. Every call parses
 * and builds afresh, and any security exception reaches the caller of pinCertificate as an
 * unchecked RuntimeException.
 */
package unnamed;

import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Configures OkHttp clients for using certificate pinning.
 * <ol>
 * <li>Instantiate InputStream from certificate string.</li>
 * <li>Create SSLContext using the created InputStream.</li>
 * <li>Get SocketFactory from SSLContext.</li>
 * <li>Pass SocketFactory to the OkHttpClient instance.</li>
 * </ol>
 */
public class CertificatePinning {

  /**
   * Returns a new stream on each call, so every context reads the embedded text from its start;
   * getBytes uses the default charset, which leaves PEM's ASCII text unchanged.
   */
  private static InputStream getCertificateStream() {
    final byte[] certificateBytes = ("-----BEGIN CERTIFICATE-----\n"+
        "MIID4DCCAsgCCQCPmt+L0uE+dDANBgkqhkiG9w0BAQsFADCBsTELMAkGA1UEBhMC\n"+
        "QVQxFjAUBgNVBAgMDVVwcGVyIEF1c3RyaWExDTALBgNVBAcMBExpbnoxHzAdBgNV\n"+
        "BAoMFm1vYmlsZSBhZ3JlZW1lbnRzIEdtYkgxFDASBgNVBAsMC2RldmVsb3BtZW50\n"+
        "MSEwHwYDVQQDDBh3d3cubW9iaWxlYWdyZWVtZW50cy5jb20xITAfBgkqhkiG9w0B\n"+
        "CQEWEnN1cHBvcnRAbW9ncmVlLmNvbTAeFw0xNTA1MjEwODMzNDlaFw00NDA4MTYw\n"+
        "ODMzNDlaMIGxMQswCQYDVQQGEwJBVDEWMBQGA1UECAwNVXBwZXIgQXVzdHJpYTEN\n"+
        "MAsGA1UEBwwETGluejEfMB0GA1UECgwWbW9iaWxlIGFncmVlbWVudHMgR21iSDEU\n"+
        "MBIGA1UECwwLZGV2ZWxvcG1lbnQxITAfBgNVBAMMGHd3dy5tb2JpbGVhZ3JlZW1l\n"+
        "bnRzLmNvbTEhMB8GCSqGSIb3DQEJARYSc3VwcG9ydEBtb2dyZWUuY29tMIIBIjAN\n"+
        "BgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzf7CO04Sar6UYWlpws2Pcnf1aLyL\n"+
        "VDQYRVOCJwYJiP8bB7LppdSFSUbPE+PXEpn742eUofkQHc+A6kj47vveqdIDvAzW\n"+
        "Rw1w8P4+KaU6GRpqoznv7l6LpAiB5aZ4LQr95XQvfQKFAPu52ox2YXaMxTmAte/g\n"+
        "SMLRapqbin7n9IiRVCL6ZRiTsreJG/KAcIgRp8GQAl98FlgqCW/MVeSlS7PDFzK6\n"+
        "09wDTBdF+MeT6+S2WwYBmQt/CR9mQRTiOs8qjVo8KL3lZNrFYsUqRdd/q7kFnXuR\n"+
        "7FctBNwFc4To2sq8HqvDbbnE7AXFjUbbonQeJJfvKp2w/ne9CBbvjxGYIwIDAQAB\n"+
        "MA0GCSqGSIb3DQEBCwUAA4IBAQAZidVz36m637naOaQ1XH5LYzg9K8ARiI9BXbZv\n"+
        "S78D0hMTFiKF7MeQAUio+1nG6ioi9l9KDomORjsj4Vc03hFNRCC5iZnoXTNYko4q\n"+
        "OBSTCHktQLjzyH4scaaZfaxGNqfUJ52LT/MsXLh4cL3Y7L0tHIXWEelWW0t8sO6a\n"+
        "x+t0X/9RtK5XACeyZwLGFsn2DlSGlZXVfniA6B+ifRL03ESpyfkkPytkSKWEMEtM\n"+
        "RqOA2gYGAiicO3B2C15mrXMKXrdc3wKoanq79U4PGRfZK+Nb4TDgPYCjyJ9lIUax\n"+
        "9L6CcLrOyOb6DMTOgZy20jI+6Y72eK60aOYJbl7J5WeP9c2f\n"+
        "-----END CERTIFICATE-----").getBytes();
    return new ByteArrayInputStream(certificateBytes);
  }

  private static SSLContext createSslContext(final InputStream inputStream) {
    SSLContext sslContext = null;
    try {
      final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      // generateCertificates reads every certificate in the stream, so one PEM block gives a
      // one-element collection and further blocks would add further trust anchors.
      final Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(inputStream);
      // An empty collection is refused, since a trust store with no anchors would reject every
      // server.
      if (certificates.isEmpty()) {
        throw new IllegalArgumentException("expected non-empty set of trusted certificates");
      }
      // Put the certificates in a key store.
      final char[] password = "password".toCharArray();
      final KeyStore keyStore = loadKeyStore(password);
      int index = 0;
      for (final Certificate certificate : certificates) {
        // Aliases are the running index as text, so the first certificate is stored as "0" and the
        // second as "1", which keeps aliases unique.
        final String certificateAlias = Integer.toString(index++);
        keyStore.setCertificateEntry(certificateAlias, certificate);
      }
      // Key managers come from the key store, the trust manager from the certificates.
      final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagerFactory.init(keyStore, password);
      // Trust decisions go to a trust manager that knows only the pinned certificates in the key
      // store, so a chain that the platform trusts but that they did not sign is refused.
      final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keyStore);
      final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
      sslContext = SSLContext.getInstance("TLS");
      // Handing the pinned trust managers to the context makes its connections check server chains
      // against the embedded certificate; a fresh SecureRandom seeds the handshakes.
      sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());
    } catch (final GeneralSecurityException e) {
      // Every failure from parsing to context setup is rethrown unchecked, so the method never
      // returns null.
      throw new RuntimeException(e);
    }
    return sslContext;
  }

  public static SSLSocketFactory getSocketFactory(SSLContext sslContext) {
    return sslContext.getSocketFactory();
  }

  /**
   * Replaces the client's SSL socket factory; requests the client makes after this call use the
   * pinned context.
   */
  public final static void pinCertificate(final OkHttpClient client) {
    client.setSslSocketFactory(getSocketFactory(createSslContext(getCertificateStream())));
  }

  /**
   * Loading with a null stream creates an empty store of the platform's default type, which
   * KeyStore requires before any entry can be set.
   */
  static KeyStore loadKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException,
      CertificateException {
    final String keyStoreType = KeyStore.getDefaultType();
    final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
    try {
      keyStore.load(null, password);
    } catch (final IOException e) {
      // With no stream to read, an IOException is treated as impossible and raised as an
      // AssertionError.
      throw new AssertionError(e);
    }
    return keyStore;
  }

}
