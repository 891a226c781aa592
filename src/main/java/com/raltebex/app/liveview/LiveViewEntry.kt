package com.raltebex.app.liveview

/** 시청 진입 중의 단계. */
enum class LiveViewEntry {
    /** 기기 기동 대기. */
    WAKING,
    /** 연결 중. */
    CONNECTING,
}
