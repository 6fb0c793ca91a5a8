/*
 * Holds everything needed to post one notification: the channel, its text, the intent run on tap,
 * and how it alerts (priority, vibration pattern, light colour and sound). The defaults give high
 * priority, auto-cancel, a red light, the default notification ringtone and a short vibration,
 * with each of the three alerts switched on. equals and hashCode are written by hand so that
 * models with the same vibration values compare equal and hash alike, which the generated versions
 * do not do for a LongArray.
 */
package com.hp.common.model.entity

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri

data class NotificationModel(
        val iconResId: Int?,
        val id: Int?,
        val channelId:String,
        val title:CharSequence,
        val content:CharSequence?,
        val pendingIntent:PendingIntent,
        val isVisible: Boolean?,
        val priority: Int = Notification.PRIORITY_HIGH,
        val autoCancel:Boolean=true,
        val vibratePattern: LongArray = longArrayOf(0, 100, 80, 120),
        val lightColor: Int = Color.RED,
        val soundUrl: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
        val shouldVibrate: Boolean = true,
        val shouldShowLight: Boolean = true,
        val shouldSound: Boolean = true
) {
    // The vibration pattern is compared by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs an exact class match, so null or any other type returns false.
        if (javaClass != other?.javaClass) return false

        other as NotificationModel

        if (iconResId != other.iconResId) return false
        if (id != other.id) return false
        if (channelId != other.channelId) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (pendingIntent != other.pendingIntent) return false
        if (isVisible != other.isVisible) return false
        if (priority != other.priority) return false
        if (autoCancel != other.autoCancel) return false
        if (!vibratePattern.contentEquals(other.vibratePattern)) return false
        if (lightColor != other.lightColor) return false
        if (soundUrl != other.soundUrl) return false
        if (shouldVibrate != other.shouldVibrate) return false
        if (shouldShowLight != other.shouldShowLight) return false
        return shouldSound == other.shouldSound
    }

    override fun hashCode(): Int {
        // A null icon or id counts as 0, so null and 0 hash alike; equals still tells them apart.
        // Example: iconResId 5 and id 2 give 31 * 5 + 2 = 157 before channelId is added.
        var result = iconResId ?: 0
        result = 31 * result + (id ?: 0)
        result = 31 * result + channelId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + pendingIntent.hashCode()
        result = 31 * result + (isVisible?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + autoCancel.hashCode()
        // Must stay contentHashCode to match contentEquals in equals, or equal models could land
        // in different hash buckets.
        result = 31 * result + vibratePattern.contentHashCode()
        result = 31 * result + lightColor
        result = 31 * result + soundUrl.hashCode()
        result = 31 * result + shouldVibrate.hashCode()
        result = 31 * result + shouldShowLight.hashCode()
        result = 31 * result + shouldSound.hashCode()
        return result
    }
}
