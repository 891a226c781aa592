/*
 * Turns a raw device-command failure code into a user-facing sentence in two steps. key looks the
 * code up in TABLE to get a Key, and line turns that Key's string resource into text. Codes that
 * are not in the table become GENERIC, while a null or empty code yields no Key and no sentence.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * 设备命令失败码到用户可读句子的**唯一**映射。
 *
 * - 表外的码落到 [Key.GENERIC],不静默吞掉。
 * - reason 为 null 或空时 [line] 返回 null,调用方走通用兜底。
 */
object DeviceCommandFailReasonCopy {

    /**
     * Each entry pairs a string-resource name with its resource ID. Only resId is read by line,
     * and stringKey repeats the resource name as text.
     */
    enum class Key(val stringKey: String, @StringRes val resId: Int) {
        BUSY("device_command_fail_busy", R.string.device_command_fail_busy),
        CANNOT_NOW("device_command_fail_cannot_now", R.string.device_command_fail_cannot_now),
        CELLULAR_SWITCH("device_command_fail_cellular_switch", R.string.device_command_fail_cellular_switch),
        GENERIC("device_command_fail_generic", R.string.device_command_fail_generic),
        PTZ_BLOCKED("device_command_fail_ptz_blocked", R.string.device_command_fail_ptz_blocked),
        PRESET_GONE("device_command_fail_preset_gone", R.string.device_command_fail_preset_gone),
        PTZ_NOT_CALIBRATED("device_command_fail_ptz_not_calibrated", R.string.device_command_fail_ptz_not_calibrated),
    }

    /**
     * Several codes share one Key; for example, all four *_busy codes map to BUSY. Lookup is exact
     * and case-sensitive, so "Siren_busy" has no entry and falls to GENERIC.
     */
    val TABLE: Map<String, Key> = mapOf(
        "siren_busy" to Key.BUSY,
        "spotlight_busy" to Key.BUSY,
        "ptz_busy" to Key.BUSY,
        "storage_busy" to Key.BUSY,
        "siren_unsupported" to Key.CANNOT_NOW,
        "spotlight_unsupported" to Key.CANNOT_NOW,
        "ptz_unsupported" to Key.CANNOT_NOW,
        "unsupported" to Key.CANNOT_NOW,
        "unavailable" to Key.CANNOT_NOW,
        "auto_tracking_unavailable" to Key.CANNOT_NOW,
        "audio_path_unavailable" to Key.CANNOT_NOW,
        "microphone_unavailable" to Key.CANNOT_NOW,
        "speaker_unavailable" to Key.CANNOT_NOW,
        "cellular_switch_failed" to Key.CELLULAR_SWITCH,
        "hardware_fault" to Key.GENERIC,
        "storage_failed" to Key.GENERIC,
        "rejected" to Key.GENERIC,
        "not_found" to Key.GENERIC,
        "invalid_params" to Key.GENERIC,
        "brightness_out_of_range" to Key.GENERIC,
        "ownership_release_forbidden" to Key.GENERIC,
        "unspecified" to Key.GENERIC,
        "malformed_reason" to Key.GENERIC,
        // ptz 侧
        "motor_blocked" to Key.PTZ_BLOCKED,
        "preset_not_found" to Key.PRESET_GONE,
        "ptz_not_calibrated" to Key.PTZ_NOT_CALIBRATED,
    )

    /**
     * Example: "ptz_busy" gives BUSY, "foo" gives GENERIC and "" gives null.
     */
    fun key(reason: String?): Key? =
        if (reason.isNullOrEmpty()) null else (TABLE[reason] ?: Key.GENERIC)

    /**
     * [reason] 是原样的失败码。
     * 返回 null = 不出句(调用方走通用兜底)。
     */
    fun line(context: Context, reason: String?): String? =
        key(reason)?.let { context.getString(it.resId) }
}
