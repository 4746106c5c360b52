/*
 * UserSearchTask passes QuizApi.getUsers' list here from onPostExecute, without checking it.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

/**
 * Called on the main thread with the list getUsers returned.
 */
public interface UserSearchCallback {
    void onUsersLoaded(List<UserData> users);
}
