package com.raltebex.app.liveview

/** 시청 연결 성립 결과. */
interface LiveViewHandshake {
    data object Open : LiveViewHandshake
    /**
     * Both fields are nullable, so a failure may carry neither.
     */
    data class Failed(val httpStatus: Int?, val cause: Throwable?) : LiveViewHandshake
}
