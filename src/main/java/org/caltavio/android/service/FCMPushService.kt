/*
 * Turns incoming Firebase messages into system notifications and forwards refreshed push tokens to
 * the push repository. For each message it checks the notification permission on Android 13 and
 * later, ensures a single notification channel on Android 8 and later, and parses the message. It
 * then loads the payload's image off the main thread and posts a notification whose tap opens
 * MainActivity with a deep link chosen by push type. The payload id serves as both the
 * notification id and the PendingIntent request code, so the two stay paired.
 */
package org.caltavio.android.service

import push.PushParser
import push.PushPayload
import push.PushType
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.caltavio.android.R
import org.caltavio.android.presentation.activity.MainActivity
import repository.PushRepository
import util.setDeepLink

class FCMPushService : FirebaseMessagingService() {

    private val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    private val pushRepository by inject<PushRepository>()
    private fun buildContentIntent(payload: PushPayload): PendingIntent {
        // Contact pushes link to the user page built from userId, chat pushes to the chat page
        // built from chatId, and navigation pushes use the payload's own link. UNKNOWN yields
        // null, so the intent opens MainActivity with no deep link.
        val deepLink = when (payload.type()) {
            PushType.CONTACT_REQUESTED,
            PushType.CONTACT_ACCEPTED -> "https://app.example/users/${payload.userId()}"
            PushType.CHAT_MESSAGE_NEW -> "https://app.example/chats/${payload.chatId()}"
            PushType.NAVIGATION_LINK -> payload.link()
            PushType.UNKNOWN -> null
        }

        val intent = Intent(this, MainActivity::class.java)
        deepLink?.let { intent.setDeepLink(it) }
        intent.action = Intent.ACTION_VIEW

        // The request code is the id the notification is posted under, so each notification keeps
        // its own PendingIntent and FLAG_UPDATE_CURRENT replaces only the extras of one with the
        // same id. Apps targeting Android 12 or later must state mutability, so FLAG_IMMUTABLE is
        // required.
        val pendingIntent = PendingIntent.getActivity(
            this,
            payload.id().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE
        )

        return pendingIntent
    }
    private fun showNotification(payload: PushPayload, icon: Bitmap?) {
        // Uses the same channel id string that createNotificationChannel registers, so on Android
        // 8 and later the notification lands on that channel.
        val builder = NotificationCompat
            .Builder(this, getString(R.string.notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(payload.title())
            .setContentText(payload.body())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setLargeIcon(icon)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(buildContentIntent(payload))

        val manager = NotificationManagerCompat.from(this)
        // A later payload with the same id replaces this notification instead of adding a new one.
        manager.notify(payload.id().toInt(), builder.build())
    }
    /**
     * Keeps only the channel named by notification_channel_id. With channels [old, current], old
     * is deleted; with zero or one channel it returns early, leaving a lone channel in place even
     * if its id differs.
     */
    private fun deleteOldChannels(notificationManager: NotificationManager) {
        val channels = notificationManager.notificationChannels.toList()
        if (channels.size <= 1) {
            return
        }

        for (chan in channels) {
            if (chan.id != getString(R.string.notification_channel_id)) {
                notificationManager.deleteNotificationChannel(chan.id)
            }
        }
    }
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        // NotificationChannel exists only from Android 8; earlier versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Other channels are removed before the current one is created, on every received message.
        deleteOldChannels(notificationManager)
        val channelId = getString(R.string.notification_channel_id)
        val channelName = getString(R.string.notification_channel_name)
        val channelDescription = getString(R.string.notification_channel_description)
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            .apply { description = channelDescription }

        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * The permission check runs first, so without POST_NOTIFICATIONS on Android 13 and later the
     * message is dropped before any channel work or parsing.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // check permissions
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat
                .checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            createNotificationChannel(notificationManager)
        }

        // Parsing happens on the calling thread; only image loading and posting move to the IO
        // coroutine.
        val pushPayload = PushParser.parse(message)
        // Each message starts its own coroutine in a fresh scope on the IO dispatcher.
        CoroutineScope(Dispatchers.IO)
            .launch {
                val imageLoader = Coil.imageLoader(this@FCMPushService)
                // allowHardware(false) makes the loader decode to a software bitmap, which can be
                // passed to the notification as its large icon.
                val request = ImageRequest.Builder(this@FCMPushService)
                    .data(pushPayload.imageUrl())
                    .allowHardware(false)
                    .build()
                // A push without an image, or one that fails to load, is shown without the large icon.
                val result = (imageLoader.execute(request) as? SuccessResult)?.drawable
                // Non-bitmap drawables also give a null icon, and the notification is still
                // posted.
                val bitmap = (result as? BitmapDrawable)?.bitmap
                showNotification(pushPayload, bitmap)
            }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token upload runs in its own IO coroutine, so onNewToken returns without waiting for
        // it.
        CoroutineScope(Dispatchers.IO)
            .launch {
                pushRepository.updateToken(token)
            }
    }

    companion object
}
