package com.raltebex.app.data.serverstatus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 전역 서버 상태 시그널.
 * - 점검 상태 해제는 재시도([userRetry]) 또는 포그라운드 진입([appWillEnterForeground])으로만 일어난다.
 */
class ServerStatusCenter {

    private val mutableMaintenance = MutableStateFlow(false)

    /** 점검 모드 여부를 StateFlow로 발행. */
    val maintenance: StateFlow<Boolean> = mutableMaintenance.asStateFlow()

    fun reportMaintenance() {
        // Repeated reports are harmless: StateFlow drops equal values, so collectors see one true.
        mutableMaintenance.value = true
    }

    fun userRetry(reload: () -> Unit) {
        // Cleared before reload, so a reload that hits maintenance again can set it back to true.
        mutableMaintenance.value = false
        reload()
    }

    /**
     * 포그라운드 진입 훅: 점검 모드일 때만 비운다. 비워졌으면 [reload]를 호출하고 true.
     * 아니면 false.
     */
    fun appWillEnterForeground(reload: () -> Unit): Boolean {
        if (!mutableMaintenance.value) return false
        userRetry(reload)
        return true
    }

    companion object {
        val shared: ServerStatusCenter = ServerStatusCenter()
    }
}
