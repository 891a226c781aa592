/*
 * Turns a push-notification deeplink string into a PushRoute by decoding the URI's authority and
 * path into one segment list, then matching the first segment and the segment count against fixed
 * route shapes. Only the event route reads a query value. Null, empty, unparsable, foreign-scheme
 * or unmatched input yields PushRoute.None instead of throwing.
 */
package com.raltebex.app.ui.push

import java.net.URI
import java.net.URLDecoder

/**
 * プッシュ通知の deeplink 文字列を [PushRoute] にパースする。
 *
 * raltebex 独自のカスタムスキーム（[SCHEME]）のみを解釈する。他スキーム・不正 URI・
 * 未知パスはすべて [PushRoute.None] に倒し、通知タップのたびにクラッシュさせない。
 */
object PushDeepLink {

    /** raltebex のカスタムスキーム名。 */
    const val SCHEME: String = "raltebex"

    /** イベント遷移 URI のクエリキー: 所有デバイス ID。 */
    const val EVENT_DEVICE_ID_PARAM: String = "device_id"

    // Host / path-segment のリテラル値。ルート文法を一箇所に集約する。
    private const val HOST_EVENT = "event"
    private const val HOST_DEVICES = "devices"
    private const val HOST_DAILY_SUMMARY = "daily-summary"
    private const val SEGMENT_NETWORK = "network"
    private const val SEGMENT_FALLBACK_MODE = "fallback-mode"
    private const val SEGMENT_CELLULAR_DATA = "cellular-data"

    fun parse(url: String?): PushRoute {
        if (url.isNullOrEmpty()) return PushRoute.None
        val uri = try {
            // java.net.URI throws on illegal characters such as spaces; the exception is caught
            // below.
            URI(url)
        } catch (_: Exception) {
            return PushRoute.None
        }
        if (!SCHEME.equals(uri.scheme, ignoreCase = true)) return PushRoute.None

        // カスタムスキーム URI のセグメントは host（authority）とパスの両方から
        // 現れ得る。両者を単一のリストに畳み込み、先頭セグメントでルートを決める。
        val segments = buildList {
            uri.rawAuthority?.let { add(decodePathSegment(it)) }
            uri.rawPath?.let { path ->
                for (segment in path.split('/')) {
                    // Leading, trailing or doubled slashes leave empty pieces, which are skipped,
                    // so "/e1/" still counts as one segment.
                    if (segment.isNotEmpty()) add(decodePathSegment(segment))
                }
            }
        }
        if (segments.isEmpty()) return PushRoute.None
        val host = segments[0]

        return when (host) {
            HOST_EVENT -> {
                if (segments.size == 2) {
                    PushRoute.Event(
                        eventId = segments[1],
                        deviceId = queryValue(uri, EVENT_DEVICE_ID_PARAM),
                    )
                } else {
                    PushRoute.None
                }
            }
            HOST_DAILY_SUMMARY -> if (segments.size == 2) PushRoute.DailySummary(segments[1]) else PushRoute.None
            HOST_DEVICES -> when {
                segments.size == 2 -> PushRoute.Device(segments[1])
                segments.size == 3 && segments[2] == SEGMENT_CELLULAR_DATA ->
                    PushRoute.DeviceCellularData(segments[1])
                segments.size == 4 && segments[2] == SEGMENT_NETWORK && segments[3] == SEGMENT_FALLBACK_MODE ->
                    PushRoute.DeviceNetworkFallbackMode(segments[1])
                else -> PushRoute.None
            }
            else -> PushRoute.None
        }
    }

    /**
     * クエリ文字列から最初に一致した [name] の値を返す。未指定・空値は null。
     */
    private fun queryValue(uri: URI, name: String): String? {
        val raw = uri.rawQuery ?: return null
        for (pair in raw.split('&')) {
            val eq = pair.indexOf('=')
            // A pair with no '=' or with an empty name is skipped.
            if (eq <= 0) continue
            if (decode(pair.substring(0, eq)) == name) {
                // The first matching key wins even when its value is empty, so
                // device_id=&device_id=d2 yields null.
                return decode(pair.substring(eq + 1)).ifEmpty { null }
            }
        }
        return null
    }

    /**
     * パスセグメント（生値）をデコードする。リテラルの `+` を除去してから
     * クエリ文字列と共通のデコードを適用する。
     */
    private fun decodePathSegment(raw: String): String = decode(raw.replace("+", ""))

    /**
     * A malformed escape such as %zz makes URLDecoder throw, and the raw text is returned
     * unchanged.
     */
    private fun decode(raw: String): String = try {
        URLDecoder.decode(raw, Charsets.UTF_8.name())
    } catch (_: Exception) {
        raw
    }
}
