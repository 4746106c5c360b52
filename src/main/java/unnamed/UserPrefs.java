/*
 * Keeps the app's session and user state in the default SharedPreferences. It stores the login
 * detail as JSON under "user_data", score data as JSON under "scoredata", the last location, a
 * logged-in flag, one-shot first-use flags and a participation flag. saveLoginResponse fills
 * "user_data" and sets the logged-in flag, logout removes the session keys and clears the flag,
 * and the loaders read the JSON back with one shared Gson. Keys are plain strings, so changing one
 * makes values saved under the old key unreachable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserAuthData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;
import com.google.gson.Gson;

public class UserPrefs {

    /**
     * One Gson instance serves every JSON read and write in this class.
     */
    private static final Gson jsonParser = new Gson();
    private static final String TAG = UserPrefs.class.getSimpleName();

    /**
     * Reads "user_data" as UserAuthData and returns its userData part. It returns null when
     * nothing is stored or reading fails, and any exception is printed.
     */
    public static UserData loadUserData(Context _context) {
        String userData = null;
        UserAuthData userAuthData = null;
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
            userData = settings.getString("user_data", null);
            userAuthData = jsonParser.fromJson(userData, UserAuthData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userAuthData != null)
            return userAuthData.userData;
        else
            return null;
    }

    public static void saveLocation(Context _context, Location _loc) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        // Coordinates are stored as text, so 12.5 becomes "12.5", and getLatitude and getLongitude
        // read them back as strings.
        settings.edit().putString("latitude", String.valueOf(_loc.getLatitude())).apply();
        settings.edit().putString("longitude", String.valueOf(_loc.getLongitude())).apply();
    }

    /**
     * Stores the response only if it is a DetailResponse with a non-null detail. In that case the
     * detail is written as JSON under "user_data", the logged-in flag is set and GcmRegistrar.init
     * runs. A null response, another response type or a null detail is only logged and leaves the
     * stored state unchanged.
     */
    public static void saveLoginResponse(Context _context, BaseJsonResponse _response) {
        if (_response == null) {
            Log.i(TAG, "[login] _response is null... login failed");
        } else {
            DetailResponse _detailResponse;
            try {
                _detailResponse = (DetailResponse) _response;
            } catch (ClassCastException e) {
                Log.i(TAG, "BaseJsonResponse cannot be cast to DetailResponse");
                e.printStackTrace();
                return;
            }
            if (_detailResponse.detail == null) {
                Log.i(TAG, "[login] _response.detailresponse is null... login failed");
            } else {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
                // This JSON is what loadUserData and loadUserAuthData later parse as UserAuthData.
                String userData = jsonParser.toJson(_detailResponse.detail);
                settings.edit().putString("user_data", userData).apply();
                settings.edit().putBoolean("isUserLoggedIn", true).apply();
                GcmRegistrar.init(_context);
            }
        }
    }

    public static void saveScoreData(Context _context, UserData _user) {
        if (_user == null) {
            Log.i(TAG, "[saveScoreData] _user is null... save score data failed");
        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
            String scoreData = jsonParser.toJson(_user);
            settings.edit().putString("scoredata", scoreData).apply();
        }
    }

    /**
     * Only the preferences read is inside the try. The JSON is parsed outside it, so a parse error
     * reaches the caller, and a missing entry gives null.
     */
    public static UserAuthData loadUserAuthData(Context _context) {
        String userData = null;
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
            userData = settings.getString("user_data", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonParser.fromJson(userData, UserAuthData.class);
    }

    public static boolean isUserLoggedIn(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        return settings.getBoolean("isUserLoggedIn", false);
    }

    public static String getLatitude(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        return settings.getString("latitude", null);
    }

    public static String getLongitude(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        return settings.getString("longitude", null);
    }

    public static String getUserId(Context _context) {
        // Returns null when no auth data is stored; otherwise the stored JSON is parsed twice,
        // once for the check and once for the value.
        return loadUserAuthData(_context) != null ? String.valueOf(loadUserAuthData(_context).userID) : null;
    }

    public static String getAuthToken(Context _context) {
        // Follows the same pattern as getUserId, for the auth token.
        return loadUserAuthData(_context) != null ? String.valueOf(loadUserAuthData(_context).authToken) : null;
    }

    /**
     * Returns the stored score data only while the logged-in flag is true and the JSON is
     * non-empty. A record whose item id is empty counts as absent and gives null, and parse errors
     * are printed.
     */
    public static UserData loadScoreData(Context _context) {
        UserData scoreData = null;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        String tempScoreData = settings.getString("scoredata", null);
        if (tempScoreData != null && !tempScoreData.isEmpty() && settings.getBoolean("isUserLoggedIn", false)) {
            try {
                scoreData = jsonParser.fromJson(tempScoreData, UserData.class);
                if (scoreData.getItemID().isEmpty())
                    scoreData = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scoreData;
    }

    /**
     * Derived from loadScoreData, so it is null after logout or before score data is saved.
     */
    public static String getUsername(Context _context) {
        UserData userData = loadScoreData(_context);
        if (userData != null)
            return userData.username;
        else
            return null;
    }

    /**
     * Removes the session, score and location keys and clears the logged-in flag, but keeps the
     * first-use and participation flags. It then calls GcmRegistrar.init, as saveLoginResponse
     * does after login.
     */
    public static void logout(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        settings.edit().remove("user_data").apply();
        settings.edit().remove("scoredata").apply();
        settings.edit().remove("latitude").apply();
        settings.edit().remove("longitude").apply();
        settings.edit().putBoolean("isUserLoggedIn", false).apply();

        GcmRegistrar.init(_context);
    }

    public static String getEmail(Context _context) {
        UserData userData = loadScoreData(_context);
        if (userData != null)
            return userData.eMail;
        else
            return null;
    }

    /**
     * Returns true on the first call only: the missing key defaults to true and that call writes
     * false, so every later call returns false.
     */
    public static boolean isFirstAppStart(Context _context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean first = settings.getBoolean("isfirstappstart", true);

        if (first) {
            settings.edit().putBoolean("isfirstappstart", false).apply();
            return true;
        } else
            return false;
    }

    public static boolean isFirstTraining(Context _context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean first = settings.getBoolean("isfirsttraing", true);

        if (first) {
            settings.edit().putBoolean("isfirsttraing", false).apply();
            return true;
        } else
            return false;
    }

    /**
     * Uses the same one-shot pattern as isFirstAppStart; each flag has its own key, so the three
     * are consumed separately.
     */
    public static boolean isFirstScore(Context _context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean first = settings.getBoolean("isfirstscore", true);

        if (first) {
            settings.edit().putBoolean("isfirstscore", false).apply();
            return true;
        } else
            return false;
    }


    public static boolean isParticipating(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        return settings.getBoolean("participating", false);
    }

    /**
     * Only ever sets the flag to true; nothing in this class resets it, and logout leaves it set.
     */
    public static void setParticipating(Context _context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
        settings.edit().putBoolean("participating", true).apply();
    }
}
