/*
 * Carries the fields of one push message. The notification handler here reads only title and text,
 * and priority is the one field that is never null.
 */
package co.dorvobex

data class PushNotificationData(
    val color: Int?,
    val event: String?,
    val iconUrl: String?,
    val imageUrl: String?,
    val priority: Int,
    val showBadgeIcon: Boolean?,
    val showOnlyLast: Boolean?,
    val showToast: Boolean?,
    val title: String?,
    val text: String?,
    val importance: Int?,
    val randomGroupId: Boolean?,
    val clickData: String?,
    val impressionData: String?,
    val pingData: String?,
    val targetUrl: String?,
)
