/*
 * Stand-in for the second (obfuscated) copy of the support library's internal platform
 * notification builder (not in the served 25.3.1 API), used by ar: the CompatNotificationBuilder
 * without category, colour, visibility and public version; b() builds.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class bb extends CompatNotificationBuilder {
    bb(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
            RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent,
            Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
            boolean useChronometer, int priority, CharSequence subText, boolean localOnly, ArrayList<String> people,
            Bundle extras, String groupKey, boolean groupSummary, String sortKey) {
        super(context, n, contentTitle, contentText, contentInfo, tickerView, number, contentIntent, fullScreenIntent,
                largeIcon, progressMax, progress, progressIndeterminate, showWhen, useChronometer, priority, subText,
                localOnly, null, people, extras, 0, Notification.VISIBILITY_PRIVATE, null, groupKey, groupSummary, sortKey);
    }

    Notification b() {
        return build();
    }
}
