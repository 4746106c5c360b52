/*
 * Checks X.509 certificate chains against the platform's default trust store first. If that store
 * rejects a chain, it checks again against a store built from the certificates given to the
 * constructor. The constructor builds both trust managers once through init, and the check methods
 * and getAcceptedIssuers then read the two fields. A chain passes if either store accepts it, and
 * the accepted issuers are the two lists joined.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CombinedTrustManager implements X509TrustManager {

    private X509TrustManager systemTrustManager;
    private X509TrustManager customTrustManager;

    public CombinedTrustManager(Collection<? extends Certificate> customCAs) {

        init(customCAs);

    }

    private void init(Collection<? extends Certificate> customCAs) {

        // Creating the System TrustManager
        try {

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // The factory's first trust manager is taken and cast, so the code relies on it being
            // an X509TrustManager.
            this.systemTrustManager = (X509TrustManager) trustManagers[0];

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Creating the custom TrustManager
        try {

            char[] password = "password".toCharArray();
            // The custom certificates are added to the store returned by
            // CertificatePinning.loadKeyStore, which then seeds the custom trust factory.
            KeyStore keyStore = CertificatePinning.loadKeyStore(password);

            int index = 0;

            for (Certificate certificate : customCAs) {

                // Aliases are the running index as text, so a three-certificate collection is
                // stored under "0", "1" and "2".
                String certificateAlias = Integer.toString(index++);

                keyStore.setCertificateEntry(certificateAlias, certificate);
            }

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            this.customTrustManager = (X509TrustManager) trustManagers[0];

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Client chains are tried against the system store first. The custom store is tried
            // only on CertificateException, and its exception, if any, is the one the caller sees.
            systemTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException ce) {

            customTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Server chains follow the same order: the system rejection is discarded, and a chain
            // rejected by both stores fails with the custom manager's CertificateException.
            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException ce) {
            customTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        // For example, 3 system issuers and 2 custom issuers give an array of length 5, with the
        // custom ones at indexes 3 and 4.
        X509Certificate[] acceptedIssuers = new X509Certificate[systemTrustManager.getAcceptedIssuers().length + customTrustManager.getAcceptedIssuers().length];

        for (int i = 0; i < systemTrustManager.getAcceptedIssuers().length; i++) {
            acceptedIssuers[i] = systemTrustManager.getAcceptedIssuers()[i];
        }

        // Custom issuers follow the system issuers
        for (int i = 0; i < customTrustManager.getAcceptedIssuers().length; i++) {
            acceptedIssuers[systemTrustManager.getAcceptedIssuers().length + i] = customTrustManager.getAcceptedIssuers()[i];
        }

        return acceptedIssuers;
    }
}
