/*
 * Registers the channel that PushNotificationBuilder posts to, named after the app, with default
 * importance and an ID taken from a string resource.
 */
package com.raltebex.app.ui.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.raltebex.app.R

/**
 * 通知チャンネルの作成。
 *
 * API 26+ のシステムトレイ通知はチャンネルの存在を必要とする。チャンネル ID は
 * `strings.xml` の既定のチャンネル ID を用いる。
 */
object PushNotificationChannel {

    /** 通知チャンネルの ID。 */
    fun channelId(context: Context): String =
        context.getString(R.string.default_notification_channel_id)

    /**
     * アプリ名を表示名とする通知チャンネルを作成する。
     */
    fun ensureCreated(context: Context) {
        val channel = NotificationChannel(
            channelId(context),
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        // Creating an existing ID again does not reset an importance the user changed. A null
        // manager skips registration.
        context.getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(channel)
    }
}
