/*
 * Stand-in for the support library's internal notification data (not in the served 25.3.1 API),
 * read by NotificationBuilderImplApi20 and -Api21: the fields of one notification to build. notification holds
 * the plain fields (when, icon, sound, flags ...).
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationBuilderData {
    Context context;
    Notification notification = new Notification();
    CharSequence contentTitle;
    CharSequence contentText;
    CharSequence contentInfo;
    RemoteViews tickerView;
    int number;
    PendingIntent contentIntent;
    PendingIntent fullScreenIntent;
    Bitmap largeIcon;
    int progressMax;
    int progress;
    boolean progressIndeterminate;
    boolean showWhen = true;
    boolean useChronometer;
    int priority;
    CharSequence subText;
    boolean localOnly;
    String category;
    ArrayList<String> people = new ArrayList<String>();
    Bundle extras;
    int color;
    int visibility;
    Notification publicVersion;
    String groupKey;
    boolean groupSummary;
    String sortKey;
    ArrayList<Notification.Action> actions = new ArrayList<Notification.Action>();
    Notification.Style style;
}
