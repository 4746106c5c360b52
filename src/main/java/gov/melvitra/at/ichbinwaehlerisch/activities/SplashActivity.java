/*
 * Shows the splash layout, then after four seconds opens either MainActivity or a connection
 * dialog, depending on the connection check GovApplication reports. launchRunnable makes that
 * choice; it polls once a second while a check is still running, and onRetry starts a new check
 * and runs it again at once. The dialog's exit and dismiss choices, like the back key, end the
 * whole process.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.ConnectionProblemDialog;
import unnamed.ConnectionProblemListener;

public class SplashActivity extends AppCompatActivity implements ConnectionProblemListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    // Connection dialog
    private ConnectionProblemDialog connectionDialog;

    /**
     * Created with the activity on the main thread, so launchRunnable runs on the UI thread.
     */
    final Handler handler = new Handler();

    /**
     * Creates the dialog once and reuses it on each later failure.
     */
    final void showConnectionDialog() {
        Log.v(TAG, "[openConnectionDialog]");
        if (connectionDialog == null) {
            connectionDialog = ConnectionProblemDialog.newInstance();
        }
        connectionDialog.show(getSupportFragmentManager(), "connection_problem");
    }

    private void exitApp() {
        finish();
        // System.exit(0) stops the whole process right after finish(), not only this activity.
        System.exit(0);
    }

    @Override
    public void onExit() {
        exitApp();
    }

    @Override
    public void onRetry() {
        // The dialog is dismissed before checking again; a delay of 0 runs launchRunnable on the
        // next pass of the main loop, where it waits if the new check is running.
        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }
        // if connection is not OK
        GovApplication.startConnectionCheck();
        handler.postDelayed(launchRunnable, 0);
    }

    @Override
    public void onSettings() {
        // Only opens the Wi-Fi settings; the dialog is not dismissed here.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onDismiss() {
        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }
        exitApp();
    }

    @Override
    public void onBackPressed() {
        // Drops a queued launch first, so no delayed run is left waiting when the exit begins.
        handler.removeCallbacks(launchRunnable);
        exitApp();
    }

    /**
     * Runnable that opens MainActivity, or the connection dialog when the server is not reachable.
     */
    private final Runnable launchRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing())
                return;
            try {
                // Removing this runnable's pending posts first keeps at most one copy queued, e.g.
                // when onRetry posts it while the 4000 ms post from onCreate is still waiting.
                handler.removeCallbacks(this);
                // Looks again a second later while the check runs, without blocking the main thread.
                if (GovApplication.isConnectionCheckRunning()) {
                    // wait while the connection check is in progress
                    handler.postDelayed(this, 1000L);
                    // Example: a check still running at 4 s makes it run again at 5 s, 6 s and so
                    // on until the check ends.
                    return;
                }
                // Reached only once no check runs; a failed check shows the dialog, and the
                // runnable is not posted again until onRetry.
                if (!GovApplication.isConnected()) {
                    // no connection to server
                    showConnectionDialog();
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // finish() removes the splash, so going back from MainActivity does not return
                    // here.
                    finish();
                }
            } catch (Exception ne) {
                ne.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No launch is scheduled in this case, so MainActivity is not opened a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // we only got brought to the front of an existing task, so close ourselves
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            // The splash shows for at least these 4000 ms before launchRunnable first decides.
            handler.postDelayed(launchRunnable, 4000L);
        }
    }

    /**
     * Passes touches to the default handling; touching the splash does not skip the wait.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
