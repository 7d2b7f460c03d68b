/*
 * Turns an incoming push message's data map into PushNotificationData, logs its title, text and
 * ping data, and passes it to the messaging service's handler. Every field except priority is read
 * from string keys, and an absent key becomes null.
 */
package co.dorvobex

import co.dorvobex.push.firebase.DorvobexFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope

class ReceivedPushLambda(
    private val message: RemoteMessage,
    private val service: DorvobexFirebaseMessagingService,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val data = message.data

        // Numbers that fail to parse become null, so "-65536" gives -65536 but "#FF0000" gives
        // null. toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE" or "1"
        // becomes null.
        val pushData = PushNotificationData(
            color             = data["color"]?.toIntOrNull(),
            event             = data["event"],
            iconUrl           = data["icon_url"],
            imageUrl          = data["image_url"],
            priority          = message.priority,
            showBadgeIcon     = data["show_badge_icon"]?.toBooleanStrictOrNull(),
            showOnlyLast      = data["show_only_last_notification"]?.toBooleanStrictOrNull(),
            showToast         = data["show_toast"]?.toBooleanStrictOrNull(),
            title             = data["title"],
            text              = data["text"],
            importance        = data["importance"]?.toIntOrNull(),
            randomGroupId     = data["random_group_id"]?.toBooleanStrictOrNull(),
            clickData         = data["click_data"],
            impressionData    = data["impression_data"],
            pingData          = data["pd"],
            targetUrl         = data["target_url"],
        )

        Logger.info(
            "Push received title=${pushData.title}, text=${pushData.text}, pingData=${pushData.pingData}"
        )

        // The handler receives the parsed data whatever fields are null, and the block's result is
        // always Unit.
        service.handler.handle(pushData)
        return Unit
    }
}
