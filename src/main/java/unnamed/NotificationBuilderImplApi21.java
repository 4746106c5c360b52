/*
 * Builds a Notification from NotificationBuilderData through CompatNotificationBuilder, passing
 * every collected field by position. That includes category, colour, visibility and public
 * version, which the API 20 builder does not take. Actions and style are applied through
 * NotificationCompatHelper after construction, and builder.build produces the result.
 */
package unnamed;

import android.app.Notification;

class NotificationBuilderImplApi21 extends NotificationBuilderImpl {

    @Override
    public Notification build(NotificationBuilderData param) {
        // Arguments are positional, and several neighbouring ones share a type, so a swapped pair
        // would still compile. Keep the order matching the CompatNotificationBuilder constructor.
        CompatNotificationBuilder builder = new CompatNotificationBuilder(
                param.context,
                param.notification,
                param.contentTitle,
                param.contentText,
                param.contentInfo,
                param.tickerView,
                param.number,
                param.contentIntent,
                param.fullScreenIntent,
                param.largeIcon,
                param.progressMax,
                param.progress,
                param.progressIndeterminate,
                param.showWhen,
                param.useChronometer,
                param.priority,
                param.subText,
                param.localOnly,
                param.category,
                param.people,
                param.extras,
                param.color,
                param.visibility,
                param.publicVersion,
                param.groupKey,
                param.groupSummary,
                param.sortKey
                );
        // Actions and then the style are added once the builder holds all plain fields.
        NotificationCompatHelper.addActionsToBuilder(builder, param.actions);
        NotificationCompatHelper.addStyleToBuilder(builder, param.style);
        // Each call creates a fresh builder, so nothing carries over from one notification to the
        // next.
        return builder.build();
    }
}
