/*
 * Callbacks the host activity implements to handle the three profile button taps.
 */
package unnamed;

import android.view.View;

public interface UserDetailsListener {

    void onChallengeClicked(boolean isMyProfile, View button);

    void onHighscoreClicked(boolean isMyProfile, View button);

    void onFollowClicked(boolean isMyProfile, View button);

}
