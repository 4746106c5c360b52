/*
 * Stand-in for the support library's internal notification helper (not in the served 25.3.1
 * API), used by NotificationBuilderImplApi20 and NotificationBuilderImplApi21: adds the actions and the style to a builder.
 */
package unnamed;

import android.app.Notification;

import java.util.ArrayList;

final class NotificationCompatHelper {
    static void addActionsToBuilder(CompatNotificationBuilder builder, ArrayList<Notification.Action> actions) {
        if (actions != null) {
            for (Notification.Action action : actions) {
                builder.builder.addAction(action);
            }
        }
    }

    static void addStyleToBuilder(CompatNotificationBuilder builder, Notification.Style style) {
        if (style != null) {
            builder.builder.setStyle(style);
        }
    }
}
