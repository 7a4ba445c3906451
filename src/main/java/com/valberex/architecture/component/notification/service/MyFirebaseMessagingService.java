/*
 * Turns each incoming push message into a local notification on a single low-importance channel,
 * which is created when the service starts on Android 8.0 and later. Title and body come from the
 * message text, or else from the localization keys and their arguments looked up as string
 * resources. If the title cannot be resolved, the app label is used. The tap intent is built from
 * the click action, or the main activity otherwise, and carries every data pair as an extra. Every
 * post uses the same notification id, so a new message replaces the one shown before it.
 */
package com.valberex.architecture.component.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valberex.arch.utils.BackEndUtilsKt;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String NOTIFICATION_CHANNEL_ID = "misc";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, and creating the channel here ensures it
        // exists before the first post that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title;
        String centralText;
        String contentTitle;
        // Every field read below is guarded against a data-only message, which has no notification
        // part.
        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        title = remoteNotification != null ? remoteNotification.getTitle() : null;
        centralText = remoteNotification != null ? remoteNotification.getBody() : null;

        String resultTitle = remoteNotification != null ? remoteNotification.getTitleLocalizationKey() : null;
        String[] titleKeyArgs = remoteNotification != null ? remoteNotification.getTitleLocalizationArgs() : null;
        String bodyKey = remoteNotification != null ? remoteNotification.getBodyLocalizationKey() : null;
        String[] bodyKeyArgs = remoteNotification != null ? remoteNotification.getBodyLocalizationArgs() : null;

        Intent notificationIntent;
        // The click action becomes the intent action, so the system resolves which activity opens.
        if (remoteNotification != null && remoteNotification.getClickAction() != null)
            notificationIntent = new Intent(Objects.requireNonNull(remoteMessage.getNotification()).getClickAction());
        else {
            Utils.loge("RemoteMessage missing action : " + remoteMessage);
            // Without a click action, a tap opens the main activity.
            notificationIntent = MainActivity_.intent(this).get();
        }

        // Data pairs become string extras, so the opened screen can read the message payload.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
            notificationIntent.putExtra(entry.getKey(), entry.getValue());

        if (title == null) {
            try {
                // A null title key makes requireNonNull throw. That exception, or any failed
                // lookup or formatting, is caught and falls back to the app name.
                contentTitle = getResources().getString(BackEndUtilsKt.getStringByResId(Objects.requireNonNull(resultTitle)), (Object[]) titleKeyArgs);
            } catch (Exception e) {
                contentTitle = getAppName();
            }
        } else
            contentTitle = title;

        if (centralText == null) {
            try {
                // Unlike the title, any failure here leaves the body null, and the notification
                // shows no text line.
                centralText = getResources().getString(BackEndUtilsKt.getStringByResId(bodyKey), (Object[]) bodyKeyArgs);
            } catch (Exception e) {
                centralText = null;
            }
        }

        // Sound, vibration and lights defaults are enabled only when the sound field is exactly
        // "default". On Android 8.0 and later the channel settings govern these instead.
        boolean enableVibrate = remoteNotification != null && remoteNotification.getSound() != null && remoteNotification.getSound().equals("default");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack is added, so Back from the opened screen goes through its declared
        // parent activities.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with this message's data. FLAG_IMMUTABLE keeps other apps from changing it.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(centralText)
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setAutoCancel(true)
                .setDefaults(enableVibrate ? Notification.DEFAULT_ALL : 0)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .build();

        // A fixed id means only the latest message stays visible.
        NotificationManagerCompat.from(getApplicationContext()).notify(123, notification);
    }

    /**
     * IMPORTANCE_LOW shows notifications without sound. Creating a channel again with an existing
     * id keeps the importance the user set.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel
        NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.text_default_notification_category_title),
                NotificationManager.IMPORTANCE_LOW
        );
        notificationChannel.setDescription(getString(R.string.text_default_notification_category_title));
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull(manager).createNotificationChannel(notificationChannel);
    }

    /**
     * Returns the label from the package manager, or "(unknown)" if this package's info cannot be
     * found.
     */
    private String getAppName() {
        final PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }
}
