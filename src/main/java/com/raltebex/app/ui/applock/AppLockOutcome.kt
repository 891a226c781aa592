package com.raltebex.app.ui.applock

/** 系统设备认证（App 锁）结果的三分类。 */
enum class AppLockOutcome {
    /** 设备认证成功 */
    SUCCESS,
    /** 验证不可用 */
    UNAVAILABLE,
    /** 验证失败 */
    FAILED,
}
