/*
 * Contract for building an Android Notification from NotificationBuilderData push data.
 */
package unnamed;

import android.app.Notification;

interface NotificationBuilder {
  Notification buildNotification(NotificationBuilderData pushData);
}
