@file:JvmName("PushDeepLinkKt")

package com.raltebex.app.ui.push

/**
 * [PushRoute] から着地先となる UI 遷移ターゲット [PushDestination] を導出する純粋
 * 関数。
 */
fun PushRoute.destination(): PushDestination = when (this) {
    // device_id 付きは単一デバイスのイベント詳細へ。無い場合はイベント一覧へ。
    is PushRoute.Event ->
        if (deviceId.isNullOrEmpty()) PushDestination.EVENT_LIST else PushDestination.EVENT_DETAIL
    is PushRoute.Device -> PushDestination.DEVICE_LIST
    is PushRoute.DeviceCellularData -> PushDestination.DEVICE_CELLULAR_DATA
    is PushRoute.DeviceNetworkFallbackMode -> PushDestination.DEVICE_NETWORK_FALLBACK_MODE
    is PushRoute.DailySummary -> PushDestination.DAILY_SUMMARY
    // 未知・欠落の deeplink はクラッシュさせず既定のデバイス一覧へ倒す。
    PushRoute.None -> PushDestination.DEVICE_LIST
}

/**
 * デバイス系ルート（[PushRoute.Device]・[PushRoute.DeviceCellularData]・
 * [PushRoute.DeviceNetworkFallbackMode]）の所有デバイス ID を返す。
 * それ以外のルートでは null。
 */
fun PushRoute.deviceIdOrNull(): String? = when (this) {
    is PushRoute.Device -> deviceId
    is PushRoute.DeviceCellularData -> deviceId
    is PushRoute.DeviceNetworkFallbackMode -> deviceId
    is PushRoute.Event, is PushRoute.DailySummary, PushRoute.None -> null
}

/**
 * イベント一覧の初期デバイスフィルタとして運ぶ所有デバイス ID を返す。`deviceId` を
 * 持つイベントルートのみを対象とする。デバイス一覧／デバイス詳細の deeplink は、続く
 * イベント一覧へのフィルタ引き継ぎを行わない。
 */
fun PushRoute.eventFilterDeviceIdOrNull(): String? = when (this) {
    is PushRoute.Event -> deviceId
    // デバイス一覧／デバイス詳細の deeplink はイベントフィルタを運ばない。
    is PushRoute.Device,
    is PushRoute.DeviceCellularData,
    is PushRoute.DeviceNetworkFallbackMode,
    is PushRoute.DailySummary,
    PushRoute.None,
    -> null
}

/**
 * 着地先ナビゲーションにイベント詳細 `(eventId, deviceId)` を供給する。完全な
 * イベントルート（両 ID とも存在）のみを対象とする。イベント ID 単独／全イベント
 * ルートにはイベント詳細経路が無いため null。
 */
fun PushRoute.eventDetailIdsOrNull(): Pair<String, String>? = when (this) {
    is PushRoute.Event ->
        if (deviceId.isNullOrEmpty()) null else eventId to deviceId
    is PushRoute.Device,
    is PushRoute.DeviceCellularData,
    is PushRoute.DeviceNetworkFallbackMode,
    is PushRoute.DailySummary,
    PushRoute.None,
    -> null
}
