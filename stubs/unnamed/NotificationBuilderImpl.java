/*
 * Stand-in for the support library's internal notification builder base (not in the served
 * 25.3.1 API), which NotificationBuilderImplApi20 and NotificationBuilderImplApi21 extend.
 */
package unnamed;

import android.app.Notification;

abstract class NotificationBuilderImpl {
    public abstract Notification build(NotificationBuilderData param);
}
