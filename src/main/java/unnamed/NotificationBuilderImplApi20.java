/*
 * Builds a Notification from the collected NotificationBuilderData through
 * CompatNotificationBuilderApi20. It copies the fields by position, then adds the actions and the
 * style before building. Unlike the API 21 version it passes no category, colour, visibility or
 * public version.
 */
package unnamed;

import android.app.Notification;

class NotificationBuilderImplApi20 extends NotificationBuilderImpl {
    @Override
    public Notification build(NotificationBuilderData b) {
        // Argument order must match CompatNotificationBuilderApi20's constructor parameters one for one.
        CompatNotificationBuilderApi20 builder = new CompatNotificationBuilderApi20(b.context, b.notification, b.contentTitle, b.contentText, b.contentInfo, b.tickerView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon, b.progressMax, b.progress, b.progressIndeterminate, b.showWhen, b.useChronometer, b.priority, b.subText, b.localOnly, b.people, b.extras, b.groupKey, b.groupSummary, b.sortKey);
        NotificationCompatHelper.addActionsToBuilder(builder, b.actions);
        NotificationCompatHelper.addStyleToBuilder(builder, b.style);
        return builder.build();
    }
}
