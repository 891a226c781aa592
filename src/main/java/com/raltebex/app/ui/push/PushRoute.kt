package com.raltebex.app.ui.push

/**
 * プッシュ通知の deeplink から [PushDeepLink.parse] によって解決される型付きルート。
 * 各ケースは、着地先へ到達させるのに必要な生の ID のみを保持する。
 */
sealed interface PushRoute {

    /**
     * イベントへの deep link。完全な形は `raltebex://event/{eventId}?device_id={deviceId}`。
     *
     * [deviceId] は URI が `device_id` クエリパラメータを載せた場合のみ設定される。
     * ID 単独の形（`raltebex://event/{eventId}`）では [deviceId] は null となり、
     * イベント一覧へ解決される。
     */
    data class Event(val eventId: String, val deviceId: String?) : PushRoute

    /** デバイスへの deep link。 */
    data class Device(val deviceId: String) : PushRoute

    /** デバイスのセルラー通信量設定への deep link。 */
    data class DeviceCellularData(val deviceId: String) : PushRoute

    /** デバイスのネットワークフォールバックモード設定への deep link。 */
    data class DeviceNetworkFallbackMode(val deviceId: String) : PushRoute

    /** 日報の deep link。 */
    data class DailySummary(val summaryId: String) : PushRoute

    /** どのルートにも解決されなかった（未知 URI・欠落キー等）。 */
    data object None : PushRoute
}
