/*
 * Shows one notification described by a NotificationModel, creating its channel first on Android
 * 8.0 and later. Both the channel and the builder get the vibration, light and sound settings,
 * because newer systems use the channel's settings and older ones use the notification's.
 */
package com.hp.common.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.hp.common.model.entity.NotificationModel

/**
 * Posts the app's notifications, creating their channel on first use.
 */
object BadgeManager {

    fun showNotification(context: Context, model: NotificationModel) {
        // Without a notification service, nothing is shown.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        // The channel is created only when missing. Its sound and vibration stay as first set, so
        // a later model with the same channelId keeps the old settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(model.channelId) == null) {
            val channel = NotificationChannel(model.channelId, model.channelId, NotificationManager.IMPORTANCE_HIGH)
            channel.enableVibration(model.shouldVibrate)
            channel.vibrationPattern = model.vibratePattern
            channel.enableLights(model.shouldShowLight)
            channel.lightColor = model.lightColor
            if (model.shouldSound) channel.setSound(model.soundUrl, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, model.channelId)
            .setSmallIcon(model.iconResId ?: context.applicationInfo.icon)
            .setContentTitle(model.title)
            .setContentText(model.content)
            .setContentIntent(model.pendingIntent)
            .setAutoCancel(model.autoCancel)
            .setPriority(model.priority)
            // isVisible: the text may be shown on the lock screen.
            .setVisibility(if (model.isVisible == true) NotificationCompat.VISIBILITY_PUBLIC else NotificationCompat.VISIBILITY_PRIVATE)
        if (model.shouldVibrate) builder.setVibrate(model.vibratePattern)
        // The light blinks 1000 ms on and 1000 ms off.
        if (model.shouldShowLight) builder.setLights(model.lightColor, 1000, 1000)
        if (model.shouldSound) builder.setSound(model.soundUrl)
        // A null id posts as 0. A new notification with an id that is already shown replaces the
        // old one.
        manager.notify(model.id ?: 0, builder.build())
    }
}
