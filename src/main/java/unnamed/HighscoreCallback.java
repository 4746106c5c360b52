/*
 * Receives the highscore user list, possibly cached or null, on the main thread.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public interface HighscoreCallback {
    void onResult(List<UserData> result);
}
