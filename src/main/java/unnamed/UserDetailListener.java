package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

/**
 * Implemented by activities hosting ProfileFragment; attach casts the host to it.
 */
public interface UserDetailListener {
    /**
     * Called when detail has been loaded successfully.
     *
     * @param data the user data
     */
    void onUserDetailLoaded(final UserData data);
}
