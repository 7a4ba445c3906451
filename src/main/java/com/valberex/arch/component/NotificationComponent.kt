/*
 * Builds and posts the app's location and trip-recording notifications. They share one channel and
 * one group key, so they are bundled under a summary. afterInject must run once with context set:
 * it gets the NotificationManagerCompat and, on Android O and later, registers the silent
 * low-importance channel every builder uses. notifyAllNotifications posts the location notice and
 * a summary whose text depends on whether trip data is present. The trip notification is only
 * returned to callers, and every notification opens the main activity when tapped.
 */
package com.valberex.arch.component

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R

open class NotificationComponent {

    protected lateinit var context: Context

    private lateinit var notificationManagerCompat: NotificationManagerCompat

    fun afterInject() {
        notificationManagerCompat = NotificationManagerCompat.from(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    /**
     * Returns the notification without posting it, leaving the id and display to the caller;
     * ("12.5", "km", "00:30") gives "12.5 km | 00:30".
     */
    fun createTripRecordingNotification(tripDistance: String, tripDistanceUnit: String, duration: String): Notification {

        return NotificationCompat.Builder(context, locationChannelId)
            .setContentTitle(context.getString(R.string.text_recording_trip))
            .setContentText(formatRecordingText(tripDistance, tripDistanceUnit, duration))
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setGroup(groupKey)
            .setSound(null)
            .setSilent(true)
            .setContentIntent(getMainActivityPendingIntent())
            .build()
    }

    /**
     * Ongoing, so it cannot be swiped away, and BigTextStyle shows the full location text when
     * expanded. setSilent and the null sound are applied alongside DEFAULT_ALL so the notification
     * stays quiet.
     */
    fun createLocationNotification(): Notification {

        val contentTitle = context.getString(R.string.application_name)
        val contentText = context.getString(R.string.text_notification_location)

        val bigTextStyle = NotificationCompat.BigTextStyle()
            .bigText(contentText)
            .setBigContentTitle(contentTitle)

        return NotificationCompat.Builder(context, locationChannelId)
            .setStyle(bigTextStyle)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_gps_selected)
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)
            .setSilent(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroup(groupKey)
            .setSound(null)
            .setContentIntent(getMainActivityPendingIntent())
            .build()
    }

    /**
     * Posting again with the same fixed ids replaces the earlier notifications rather than adding
     * new ones, so repeated calls refresh the text.
     */
    fun notifyAllNotifications(tripDistance: String?, tripDistanceUnit: String?, duration: String?) {

        notificationManagerCompat.notify(locationNotificationId, createLocationNotification())
        notificationManagerCompat.notify(groupNotificationId, createGroupNotification(tripDistance, tripDistanceUnit, duration))
    }

    private fun createGroupNotification(tripDistance: String?, tripDistanceUnit: String?, duration: String?): Notification {

        // All three trip values must be non-null to show trip text. If any is null, the summary
        // falls back to the generic location text; e.g. ("3.2", "km", null) shows the location
        // message.
        val contentText = if (tripDistance != null && tripDistanceUnit != null && duration != null) context.getString(R.string.text_recording_trip) + " " + formatRecordingText(tripDistance, tripDistanceUnit, duration)
            else context.getString(R.string.text_notification_location)

        return NotificationCompat.Builder(context, locationChannelId)
            .setContentTitle(context.getString(R.string.text_notification_group))
            .setContentText(contentText)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setStyle(NotificationCompat.InboxStyle())
            .setGroup(groupKey)
            .setSound(null)
            .setGroupSummary(true)
            .setContentIntent(getMainActivityPendingIntent())
            .build()
    }

    private fun getMainActivityPendingIntent(): PendingIntent {

        // From API 31, every PendingIntent must declare mutability. Older versions use
        // FLAG_UPDATE_CURRENT, so the intent can fire on every tap.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Request code 0 is used on every call, so all notifications resolve to the same
        // PendingIntent for the main activity.
        return PendingIntent.getActivity(context, 0, MainActivity_.intent(context).get(), flags)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {

        // Low importance, no sound and no badge keep the persistent location notice unobtrusive.
        // Public lockscreen visibility lets its content show on the lock screen.
        val locationNotificationChannel = NotificationChannel(locationChannelId,
            context.getString(R.string.text_location_notification_category_title),
            NotificationManager.IMPORTANCE_LOW)

        locationNotificationChannel.description = context.getString(R.string.text_location_category_description)
        locationNotificationChannel.setShowBadge(false)
        locationNotificationChannel.setSound(null,null)
        locationNotificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

        notificationManagerCompat.createNotificationChannel(locationNotificationChannel)
    }

    fun removeTripRecordingNotification() {
        notificationManagerCompat.cancel(tripRecordingNotificationId)
    }

    fun removeGroupNotification() {
        // cancelAll removes every notification this app posted through the manager, not only the
        // group summary.
        notificationManagerCompat.cancelAll()
    }

    private fun formatRecordingText(tripDistance: String, tripDistanceUnit: String, duration: String): String {
        return String.format("%s %s | %s", tripDistance, tripDistanceUnit, duration)
    }

    /**
     * The three ids differ so each notification can be posted or cancelled on its own; groupKey
     * ties them into one bundle.
     */
    companion object {
        const val groupKey = "group_key"

        const val locationChannelId = "location_channel"
        const val locationNotificationId = 100000
        const val tripRecordingNotificationId = 200000
        const val groupNotificationId = 300000
    }
}
