/*
 * Keeps one application-wide instance that owns a lazily built, certificate-pinned OkHttpClient
 * and runs a background connection check against the list of server URLs. onCreate stores the
 * instance before starting the check, because startConnectionCheck passes that static instance as
 * both context and listener. The handshake callbacks set the two volatile flags that other screens
 * poll. A successful check also starts a BindTask when a user is logged in.
 */
package gov.melvitra.at.ichbinwaehlerisch;

import android.app.Application;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.BaseJsonResponse;
import unnamed.BindCallback;
import unnamed.BindTask;
import unnamed.CertificatePinning;
import unnamed.GcmRegistrar;
import unnamed.HandshakeClientBuilder;
import unnamed.HandshakeListener;
import unnamed.ServerUrls;
import unnamed.UserPrefs;

/**
 * Holds the shared, pinned http client and runs the connection check (the handshake) at start.
 * A successful handshake binds a logged-in user to the server.
 */
public class GovApplication extends Application implements HandshakeListener, BindCallback {
    private static final String TAG = GovApplication.class.getSimpleName();

    /**
     * Set only in onCreate; it is null before that, so getInstance and startConnectionCheck must
     * not be used earlier.
     */
    private static GovApplication instance;
    // Written by the handshake thread, read by SplashActivity.
    private static volatile boolean connectionCheckRunning;
    /**
     * Stays false until onSuccess runs, and onAllFailed sets it back to false.
     */
    private static volatile boolean connected;

    private OkHttpClient httpClient;

    public static GovApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling at once cannot build two clients; pinning is
     * applied once, when the client is created.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            CertificatePinning.pinCertificate(httpClient);
        }
        return httpClient;
    }

    /**
     * Builds the handshake client, which ApiClient uses from then on, and starts it in the
     * background. The result arrives in onSuccess or onAllFailed.
     */
    public static void startConnectionCheck() {
        // Set before the asynchronous start, so a reader checking right after this call sees the
        // check as running.
        connectionCheckRunning = true;
        new HandshakeClientBuilder(instance)
                .setPartnerClient(240)
                .setResponseType()
                .addUrls(ServerUrls.getServerUrls(instance))
                .setListener(instance)
                .build()
                .startAsync();
    }

    public static boolean isConnectionCheckRunning() {
        return connectionCheckRunning;
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before startConnectionCheck, which reads instance as its context and listener.
        instance = this;
        startConnectionCheck();
        Analytics.init(this);
        GcmRegistrar.init(this);
    }

    @Override
    public void onSuccess(String url) {
        Log.i(TAG, "[onSuccess] " + url);
        connected = true;
        connectionCheckRunning = false;
        if (UserPrefs.isUserLoggedIn(this)) {
            new BindTask(this, this).execute();
        }
    }

    @Override
    public void onError(String requestUrl, int code, String response) {
        // Only logs; neither flag changes here.
        Log.w(TAG, "[onError] " + requestUrl + " " + code + " " + response);
    }

    @Override
    public void onAllFailed(ArrayList<String> urls) {
        Log.w(TAG, "[onAllFailed] " + urls);
        connected = false;
        connectionCheckRunning = false;
    }

    @Override
    public void onResult(BaseJsonResponse result) {
        Log.i(TAG, "[bind] " + result);
    }
}
