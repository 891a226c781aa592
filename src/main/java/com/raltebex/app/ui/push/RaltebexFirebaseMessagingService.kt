/*
 * Receives FCM callbacks: a refreshed token is registered through the push repository, and a
 * notification with a non-empty title and body is posted at once as text, then handed to the image
 * worker when it carries an image URL.
 */
package com.raltebex.app.ui.push

import androidx.core.app.NotificationManagerCompat
import com.raltebex.app.RaltebexApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Handles FCM token refreshes and incoming notification messages. */
class RaltebexFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        val app = application as RaltebexApplication
        CoroutineScope(Dispatchers.IO).launch {
            app.pushContainer.repository.register(token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification ?: return
        val title = notification.title
        val body = notification.body
        // Without both fields nothing is posted and no image work is queued; the worker requires
        // them too.
        if (title.isNullOrEmpty() || body.isNullOrEmpty()) return
        try {
            // Id 0 matches the worker's, so the image version replaces this text notification in
            // place.
            NotificationManagerCompat.from(this)
                .notify(0, PushNotificationBuilder.build(this, title, body, remoteMessage.data, null))
        } catch (e: SecurityException) {
            // Notification permission not granted; no-op.
        }
        // Image attachments are downloaded by a worker. Failure never suppresses the text notification.
        notification.imageUrl?.toString()?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
            NotificationImageWorker.enqueue(this, title, body, remoteMessage.data, imageUrl)
        }
    }
}
