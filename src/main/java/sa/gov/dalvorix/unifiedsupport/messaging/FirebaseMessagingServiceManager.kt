/*
 * Receives Firebase Cloud Messaging callbacks and turns notification payloads into system
 * notifications that open a ticket deep link. onMessageReceived reads the incidentSysId data
 * entry. It builds a notification only when the message carries a notification block and
 * PrefsStore holds a non-empty id_token; it then registers the channel and attaches a view intent.
 * onNewToken saves each refreshed registration token into PrefsStore, which is the only state the
 * two callbacks share.
 */
package sa.gov.dalvorix.unifiedsupport.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp

class FirebaseMessagingServiceManager : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Null when the data map lacks incidentSysId; later steps fall back to an empty path and a
        // random request code.
        val ticketID = remoteMessage.data["incidentSysId"]
        if (UnifiedSupportApp.instance.debugLogging) {
            Log.d("NotificationIntent", "Ticket ID before notification: $ticketID")
        }
        // Check if message contains a notification payload.

        remoteMessage.notification?.let {

            val title = it.title
            val body = it.body

            // Create a notification
            val tokenSharedPrefs: SharedPreferences = PrefsStore.sharedPreferences
            // A missing key reads as an empty string, so in that case no notification is shown.
            val idToken = tokenSharedPrefs.getString("id_token", "").orEmpty()
            if (idToken.isNotEmpty()) {
                if (UnifiedSupportApp.instance.debugLogging) {
                    Log.d("NotificationIntent", "Sending ticketId: $ticketID")
                }
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(UnifiedSupportApp.instance, "my_channel")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)

                // The id must match the "my_channel" passed to the builder, or the notification
                // has no registered channel to post to.
                val channel = NotificationChannel("my_channel", getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("unifiedsupport://tickets/${ticketID.orEmpty()}"))
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                // The request code comes from the ticket id's hash, so each ticket keeps its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes one that already exists.
                val pendingIntent = PendingIntent.getActivity(UnifiedSupportApp.instance, ticketID?.hashCode() ?: Random.nextInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)
                // Show the notification
                notificationManager.notify(0, notificationBuilder.build())
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (UnifiedSupportApp.instance.debugLogging) {
            Log.d("FCM", "Refreshed token: $token")
        }
        // Stored under the key the home screen compares before uploading the device id; the
        // cleared flag makes it send this new token on its next load.
        PrefsStore.putString("ReDeId", token)
        // Stored false right after the new token so the pair always describes the latest token.
        PrefsStore.putBoolean2("ReDeId_UPDATED", false)
    }
}
