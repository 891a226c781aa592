package com.raltebex.app.ui.applock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 应用锁的运行期门控（纯逻辑）：
 *   - 仅 已开启 且 已登录 时锁应用；
 *   - 启动 / 退到后台时锁上，验证成功或验证不可用时解锁，失败保持锁定；
 *   - 退出登录时直接解锁。
 */
class AppLockGate(
    private val setting: AppLockSetting,
    private val isSignedIn: () -> Boolean,
) {
    /**
     * Starts unlocked. Only onLaunch and onBackground set it, and only when shouldLock() holds at
     * that moment.
     */
    private val _locked = MutableStateFlow(false)

    /** true 时显示解锁界面。 */
    val locked: StateFlow<Boolean> = _locked.asStateFlow()

    /** 已开启且已登录时才需要锁定。 */
    private fun shouldLock(): Boolean = setting.enabled && isSignedIn()

    /** 应用启动：需要时锁上。 */
    fun onLaunch() {
        if (shouldLock()) _locked.value = true
    }

    /** 应用退到后台：需要时锁上。条件与 [onLaunch] 一致。 */
    fun onBackground() {
        if (shouldLock()) _locked.value = true
    }

    /** 认证结果回调。SUCCESS / UNAVAILABLE 解锁，FAILED 保持锁定。 */
    fun onOutcome(outcome: AppLockOutcome) {
        // UNAVAILABLE unlocks too, so a device without usable authentication never keeps the user
        // locked out.
        if (outcome != AppLockOutcome.FAILED) _locked.value = false
    }

    /** 已退出登录 → 解锁。 */
    fun onSignedOut() {
        _locked.value = false
    }

    /**
     * 关闭 app lock 时的验证结果处理。验证失败 → 不关闭（返回 false，
     * 状态不变）；否则 → 关闭并返回 true。
     */
    fun onTurnOffOutcome(outcome: AppLockOutcome): Boolean {
        if (outcome == AppLockOutcome.FAILED) return false
        // Only the setting changes here, and locked is left as it is.
        setting.enabled = false
        return true
    }
}
