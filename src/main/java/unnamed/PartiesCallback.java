/*
 * Callback that receives the party list loaded by PartiesTask.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

import java.util.List;

/**
 * Called on the main thread with the list getParties returned, which may be null.
 */
public interface PartiesCallback {
    void onPartiesLoaded(List<PartyData> result);
}
