/*
 * Receives the notification list from NotificationsTask on the main thread.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;

import java.util.List;

public interface NotificationsCallback {
    void onResult(List<NotificationData> result);
}
