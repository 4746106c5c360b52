/*
 * Stand-in for the second (obfuscated) copy of the support library's internal notification
 * builder base (not in the served 25.3.1 API), which ar extends: builds a notification from ao.
 */
package unnamed;

import android.app.Notification;

abstract class ay {
    public abstract Notification a(ao data);
}
