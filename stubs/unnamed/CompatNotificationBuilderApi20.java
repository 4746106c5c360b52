/*
 * Stand-in for the support library's internal platform notification builder of API 20 (not in the
 * served 25.3.1 API), used by NotificationBuilderImplApi20: the CompatNotificationBuilder without
 * category, colour, visibility and public version.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class CompatNotificationBuilderApi20 extends CompatNotificationBuilder {
    CompatNotificationBuilderApi20(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
            RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent,
            Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
            boolean useChronometer, int priority, CharSequence subText, boolean localOnly, ArrayList<String> people,
            Bundle extras, String groupKey, boolean groupSummary, String sortKey) {
        // The fields this builder lacks get fixed values here: no category, colour 0, private
        // visibility and no public version.
        super(context, n, contentTitle, contentText, contentInfo, tickerView, number, contentIntent, fullScreenIntent,
                largeIcon, progressMax, progress, progressIndeterminate, showWhen, useChronometer, priority, subText,
                localOnly, null, people, extras, 0, Notification.VISIBILITY_PRIVATE, null, groupKey, groupSummary, sortKey);
    }
}
