/*
 * Checks that the messaging service turns a received data message into a notification. The
 * bundle's title and text keys become the notification's title and text. Robolectric sets up the
 * service, and the shadow notification manager lists what was posted.
 */
package co.dorvobex

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import co.dorvobex.push.firebase.DorvobexFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun receivedPushShowsItsTitleAndText() {
        val service = Robolectric.setupService(DorvobexFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "Hello"); putString("text", "A new level") }))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also fails if the message posted more than one notification.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Hello", shadowOf(notification).contentTitle)
        assertEquals("A new level", shadowOf(notification).contentText)
    }
}
