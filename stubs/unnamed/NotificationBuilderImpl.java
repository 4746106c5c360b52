/*
 * Stand-in for the support library's internal notification builder base (not in the served
 * 25.3.1 API), which NotificationBuilderImpl2 extends.
 */
package unnamed;

import android.app.Notification;

abstract class NotificationBuilderImpl {
    public abstract Notification build(NotificationData2 param);
}
