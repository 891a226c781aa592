/*
 * Builds the tray notification on the channel from PushNotificationChannel. Tapping it reopens
 * MainActivity with every data entry as a string extra. When a bitmap is given, the notification
 * also gets an expanded big-picture style.
 */
package com.raltebex.app.ui.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.raltebex.app.MainActivity

/**
 * システムトレイ通知を組み立てる。
 *
 * 画像がある場合は大きな画像領域を備える。タップ時は data ペイロードを extra として
 * 伴い [MainActivity] を起動する。
 */
object PushNotificationBuilder {

    const val NOTIFICATION_ID: Int = 0

    /**
     * 表示用の通知を組み立てる。
     *
     * @param title 通知タイトル。
     * @param body 通知本文。
     * @param data 通知の data ペイロード。すべて起動 Intent の extra として渡す。
     * @param bigPicture 大きな画像領域に表示する画像。無い場合は null。
     */
    fun build(
        context: Context,
        title: String,
        body: String,
        data: Map<String, String>,
        bigPicture: Bitmap?,
    ): Notification {
        val launchIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        for ((key, value) in data) {
            launchIntent.putExtra(key, value)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification built here shares one
        // PendingIntent, and each build replaces its extras. FLAG_IMMUTABLE stops whoever fires it
        // from altering them.
        val tapIntent = PendingIntent.getActivity(
            context,
            0,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // setOnlyAlertOnce keeps re-posts under the same ID from alerting again after the first
        // one, and setAutoCancel removes the notification on tap.
        val builder = NotificationCompat.Builder(context, PushNotificationChannel.channelId(context))
            // アプリのアイコンを通知アイコンに流用する。
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(tapIntent)

        if (bigPicture != null) {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture),
            )
        }

        return builder.build()
    }
}
