/*
 * Stand-in for the second (obfuscated) copy of the support library's internal notification
 * helper (not in the served 25.3.1 API), used by ar under its compiler-made accessor names.
 */
package unnamed;

import android.app.Notification;

import java.util.ArrayList;

final class ak {
    static void access$4100(CompatNotificationBuilder builder, ArrayList<Notification.Action> actions) {
        NotificationCompatHelper.addActionsToBuilder(builder, actions);
    }

    static void access$4900(CompatNotificationBuilder builder, Notification.Style style) {
        NotificationCompatHelper.addStyleToBuilder(builder, style);
    }
}
