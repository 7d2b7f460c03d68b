/*
 * Receives push messages in a messaging service and shows them as notifications. onMessageReceived
 * blocks until ReceivedPushLambda has run with the message and this service.
 * PushNotificationHandler builds a notification from the title and text on a single channel. It
 * posts each one under a new id, so no notification replaces another.
 */
package co.dorvobex.push.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import co.dorvobex.PushNotificationData
import co.dorvobex.ReceivedPushLambda
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger

/** Receives push messages and shows each as a notification. */
class DorvobexFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Built on first use, once the service is attached to its context, rather than while the
     * service object is being constructed.
     */
    val handler by lazy { PushNotificationHandler(this) }

    override fun onMessageReceived(message: RemoteMessage) {
        // runBlocking keeps the callback from returning until the push has been handled.
        runBlocking { ReceivedPushLambda(message, this@DorvobexFirebaseMessagingService)(this) }
    }
}

/** Shows a push as a notification with its title and text. */
class PushNotificationHandler(private val context: Context) {
    private val ids = AtomicInteger()

    fun handle(data: PushNotificationData) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on. Creating a channel that already exists leaves it
        // as it is, so repeating this on every push changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(data.title)
            .setContentText(data.text)
            .build()
        // Ids start at 1 and are distinct for each call within this handler; a new handler starts
        // counting again from 1.
        manager.notify(ids.incrementAndGet(), notification)
    }

    companion object {
        const val CHANNEL_ID = "dorvobex_push"
    }
}
