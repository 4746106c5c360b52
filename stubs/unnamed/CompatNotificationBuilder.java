/*
 * Stand-in for the support library's internal platform notification builder (not in the served
 * 25.3.1 API), used by NotificationBuilderImplApi21, NotificationCompatHelper and
 * CompatNotificationBuilderApi20: hands the given fields to an android.app.Notification.Builder.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class CompatNotificationBuilder {
    final Notification.Builder builder;

    CompatNotificationBuilder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText,
            CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent,
            PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress,
            boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority,
            CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras,
            int color, int visibility, Notification publicVersion, String groupKey, boolean groupSummary,
            String sortKey) {
        builder = new Notification.Builder(context)
                .setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setDeleteIntent(n.deleteIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentInfo(contentInfo)
                .setNumber(number)
                .setContentIntent(contentIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setShowWhen(showWhen)
                .setUsesChronometer(useChronometer)
                .setPriority(priority)
                .setSubText(subText)
                .setLocalOnly(localOnly)
                .setCategory(category)
                .setColor(color)
                .setVisibility(visibility)
                .setPublicVersion(publicVersion)
                .setGroup(groupKey)
                .setGroupSummary(groupSummary)
                .setSortKey(sortKey);
        if (extras != null) {
            builder.addExtras(extras);
        }
        if (people != null) {
            for (String person : people) {
                builder.addPerson(person);
            }
        }
    }

    Notification build() {
        return builder.build();
    }
}
