/*
 * Receives the friends list from UserListTask on the main thread.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public interface UserListCallback {
    void onResult(List<UserData> result);
}
