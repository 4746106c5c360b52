/*
 * Receives the nearby user list from UserDataTask on the main thread.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public interface UserDataCallback {
    void onResult(List<UserData> result);
}
