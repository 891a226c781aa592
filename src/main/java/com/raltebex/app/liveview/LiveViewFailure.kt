package com.raltebex.app.liveview

/**
 * 시청 시작 실패의 사유 분류. [UNCLASSIFIED]는 다른 분류에 해당하지 않는 실패를 나타낸다.
 */
enum class LiveViewFailure {
    /** 권한 또는 기기 능력 문제. */
    PERMISSION_OR_CAPABILITY,
    /** 세션이 이미 끝난 상태. */
    SESSION_ENDED,
    /** 동시 시청 정원 초과. */
    SEATS_FULL,
    /** 응답이 없는 상태. */
    NO_ANSWER,
    /**
     * Failure caused by too many requests within a limited time.
     */
    RATE_LIMITED,
    UNCLASSIFIED,
}
