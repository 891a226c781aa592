package com.raltebex.app.data.events

/** 日ごとのイベント有無の判定結果。 */
enum class EventDayStatus {
    /** イベントがある日。 */
    HAS_EVENTS,

    /** イベントがない日。 */
    NO_EVENTS,

    /** 未判定。 */
    UNDETERMINED,
}
