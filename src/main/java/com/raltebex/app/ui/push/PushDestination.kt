package com.raltebex.app.ui.push

/**
 * 通知タップ時に遷移すべき着地先の種別。
 */
enum class PushDestination {
    /** デバイス一覧へ遷移。 */
    DEVICE_LIST,

    /** デバイスのセルラー通信量の設定へ遷移。 */
    DEVICE_CELLULAR_DATA,

    /** デバイスのネットワークフォールバックモードの設定へ遷移。 */
    DEVICE_NETWORK_FALLBACK_MODE,

    /** イベント一覧へ遷移。 */
    EVENT_LIST,

    /** 単一デバイスのイベント詳細へ遷移。 */
    EVENT_DETAIL,

    /** 日報へ遷移。 */
    DAILY_SUMMARY,
}
