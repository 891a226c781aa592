/*
 * Builds per-session recording file names from the start instant, formatted in the given zone to
 * millisecond precision.
 */
package com.raltebex.app.data.media

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * ライブ録画のセッション毎ファイルの命名：`recording_<yyyyMMdd_HHmmss_SSS>.mp4`。
 */
internal object LiveRecordingFileName {
    /** 録画ファイル名のプレフィックス。 */
    const val PREFIX = "recording_"

    /** MP4 動画コンテナの拡張子。 */
    const val EXTENSION = ".mp4"

    /**
     * Two sessions started within the same millisecond in the same zone get the same name.
     */
    private val FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS")

    /** [instant] 時刻に開始されたセッションの `recording_…mp4` ファイル名。 */
    fun of(instant: Instant, zone: ZoneId): String =
        PREFIX + instant.atZone(zone).format(FORMATTER) + EXTENSION
}
