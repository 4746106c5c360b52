package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.R;

import java.io.IOException;

/**
 * Registers the device for push messages and sends the token to the server.
 */
public class GcmRegistrar {

  static final String TAG = GcmRegistrar.class.getSimpleName();
  static GcmInstanceId gcmInstance;
  static String registrationId = null;
  private static PushCallback pushCallback;

  /**
   * Without Play Services nothing is registered. A stored ID is sent again at every init, and
   * otherwise registration runs in the background. Exceptions are only logged.
   */
  public static void init(final Context context) {
    pushCallback = new PushCallback() {
      @Override public void onResult(BaseJsonResponse result) {
        if (result != null && result.errorMessage != null) {
          Log.i(TAG, result.errorMessage);
        } else {
          Log.i(TAG, "Push Token Saved OK");
        }
      }
    };
    if (checkPlayServices(context)) {
      try {
        gcmInstance = GcmInstanceId.getInstance(context);
        registrationId = getRegistrationId(context);
        if (registrationId.isEmpty()) {
          registerInBackground(context);
        } else {
          sendTokenToServer(context, registrationId);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static boolean checkPlayServices(final Context context) {
    boolean ok = true;
    int status = PlayServicesUtil.getPlayServicesStatus(context);
    // Any non-zero status turns push off for this run.
    if (status != PlayServicesUtil.SUCCESS) {
      if (PlayServicesUtil.isUserRecoverableError(status)) {
        Log.w(TAG, "Google Play Services supported but not ready.");
      } else {
        Log.w(TAG, "Google Play Services not supported on this device.");
      }
      ok = false;
    }
    return ok;
  }

  /**
   * Gets the current registration ID for application on GCM service, if there is one.
   * <p>
   * If result is empty, the app needs to register.
   * @return registration ID, or empty string if there is no existing registration ID.
   */
  private static String getRegistrationId(final Context context) {
    SharedPreferences prefs = getPreferences(context);
    String registrationId = prefs.getString("registration_id", "");
    if (registrationId.isEmpty()) {
      Log.i(TAG, "GCM Registration not found.");
      return "";
    }
    // A registration stored by another app version is not reused.
    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
    int currentVersion = getAppVersion(context);
    // A missing stored version reads as Integer.MIN_VALUE, so it is treated as a version change
    // and forces a new registration.
    if (registeredVersion != currentVersion) {
      Log.i(TAG, "App version changed.");
      return "";
    }
    return registrationId;
  }

  /**
   * Uses pushCallback, which is set only by init(). The result is only logged.
   */
  static void sendTokenToServer(Context context, String tokenId) {
    UserPrefs.getUserId(context);
    UserPrefs.getAuthToken(context);
    RegisterTask regTask = new RegisterTask(pushCallback, context, ApiClient.getDeviceId(context), tokenId);
    AsyncTaskCompat.executeParallel(regTask);
  }

  /**
   * @return Application's {@code SharedPreferences}.
   */
  private static SharedPreferences getPreferences(final Context context) {
    return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
  }

  /**
   * Stores the registration ID and the app versionCode in the application's
   * {@code SharedPreferences}.
   * @param context application's context.
   * @param registrationId registration ID
   */
  static void storeRegistrationId(final Context context, final String registrationId) {
    final SharedPreferences prefs = getPreferences(context);
    int appVersion = getAppVersion(context);
    Log.i(TAG, "GCM Saving regId on app version " + appVersion);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("registration_id", registrationId);
    editor.putInt("appVersion", appVersion);
    // apply() writes asynchronously without reporting failure.
    editor.apply();
  }

  /**
   * @return Application's version code from the {@code PackageManager}.
   */
  private static int getAppVersion(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  /**
   * Registers the application with GCM servers asynchronously.
   * <p>
   * Stores the registration ID and the app versionCode in the application's shared preferences.
   */
  private static void registerInBackground(final Context context) {
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        String msg;
        try {
          if (gcmInstance == null) {
            gcmInstance = GcmInstanceId.getInstance(context);
          }
          // The token is sent before it is stored. If register throws IOException, neither happens
          // and the next init() retries. Only IOException is caught here.
          registrationId = gcmInstance.register(context.getString(R.string.gcm_sender_id));
          msg = "GCM Device registered, registration ID=" + registrationId;
          sendTokenToServer(context, registrationId);
          // Persist the registration ID.
          storeRegistrationId(context, registrationId);
        } catch (IOException e) {
          msg = "Error :" + e.getMessage();
        }
        return msg;
      }
      @Override protected void onPostExecute(String msg) {
        Log.i(TAG, "GCM registration successfully finished "+msg);
      }
    }.execute();
  }

}
