/*
 * Holds the quiet-hours screen state as an immutable value: the two applying overloads return
 * copies updated from a server config or from a save response, and the derived getters compute
 * what the screen shows and allows. Every effective value prefers its draft field over the
 * declared one, so the screen should read the effective getters rather than the raw fields.
 * Applying a save response clears all three drafts but leaves maxWindows and suggestedTimezones as
 * they were, while applying a config keeps any drafts and refreshes those limits. Because
 * canAddWindow and canSave both require canUsePresentation, a stale declaration or a load in
 * progress disables both, and canSave also stays false while a write is running.
 */
package com.raltebex.app.ui.notifications

import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.QuietHoursConfig
import com.raltebex.app.data.notifications.QuietHoursTimezoneOption
import com.raltebex.app.data.notifications.QuietHoursWindow
import com.raltebex.app.data.notifications.QuietHoursWriteResponse

/**
 * 免打扰（夜间静默）页面的状态模型，纯数据，与渲染解耦。
 *
 * 页面呈现的是服务器声明的内容（`QuietHoursConfig` 或 `QuietHoursWriteResponse`）；
 * 尚未提交的修改暂存在草稿字段中，保存响应到达后草稿会被清空。
 */
data class QuietHoursUiState(
    /** 加载进行中。 */
    val loading: Boolean = false,

    /** 设置正在提交；提交期间不能再次保存。 */
    val writing: Boolean = false,

    /** 服务器已声明过配置。在此之前所有值都是*未知*的。 */
    val loaded: Boolean = false,

    /** 当前展示的服务器声明是否仍然有效；为 `false` 时不得使用。 */
    val presentationIsCurrent: Boolean = true,

    /** 免打扰是否开启；尚未声明时为 `null`。 */
    val enabled: Boolean? = null,

    /** 服务器声明的静默窗口；未声明时为空列表。 */
    val windows: List<QuietHoursWindow> = emptyList(),

    /** IANA 时区；`null` 表示尚未声明。 */
    val timezoneIana: String? = null,

    /** 服务器是否要求设置时区；`null` 表示未知。 */
    val timezoneRequired: Boolean? = null,

    /** 最大窗口数；`null` 表示未声明，此时不能添加窗口。 */
    val maxWindows: Int? = null,

    /** 时区选择器列出的选项；为空时不显示时区控件。 */
    val suggestedTimezones: List<QuietHoursTimezoneOption> = emptyList(),

    /**
     * 尚未提交的草稿，每个字段均为 `null` = *未更改，继续使用已声明的值*。
     */
    val draftEnabled: Boolean? = null,
    val draftWindows: List<QuietHoursWindow>? = null,
    val draftTimezoneIana: String? = null,

    /** 最近一次失败的结果；未加载时据此区分失败与等待。 */
    val failure: DevicesResult<*>? = null,

    /** 手机当前的时区选项，或 `null`。 */
    val phoneTimezone: QuietHoursTimezoneOption? = null,
) {
    /** 当前的服务器声明是否可以使用。加载中不可用。 */
    val canUsePresentation: Boolean
        get() = presentationIsCurrent && !loading

    /** 加载的三种状态之一。 */
    val loadPhase: LoadPhase
        get() = if (loaded) {
            // loaded is checked before failure, and neither applying overload clears failure, so
            // an error recorded after a successful load still yields DECLARED and the declared
            // values stay on screen.
            LoadPhase.DECLARED
        } else if (failure != null) {
            // Reached only while nothing has been declared; a non-null failure of any result type
            // counts, whatever its payload.
            LoadPhase.FAILED
        } else {
            // No declaration and no failure means the default state or a request still
            // outstanding, which the screen should treat as waiting rather than as an error.
            LoadPhase.PENDING
        }

    /** 仅当服务器已声明且开关值已知时才显示开关。 */
    val showsEnabledSwitch: Boolean
        get() = loadPhase == LoadPhase.DECLARED && effectiveEnabled != null

    /** 生效的开关值：草稿 > 声明。 */
    val effectiveEnabled: Boolean?
        get() = draftEnabled ?: enabled

    /** 生效的窗口：草稿 > 声明。 */
    val effectiveWindows: List<QuietHoursWindow>
        get() = draftWindows ?: windows

    /** 生效的时区：草稿 > 声明。 */
    val effectiveTimezoneIana: String?
        get() = draftTimezoneIana ?: timezoneIana

    /** 仅当服务器明确要求时区时为 true。 */
    val showTimezoneNeeded: Boolean
        get() = timezoneRequired == true

    /** 仅当已加载且提供了时区选项时才显示时区控件。 */
    val showTimezoneControl: Boolean
        get() = loaded && suggestedTimezones.isNotEmpty()

    /**
     * 选择器选项：服务器提供的选项，加上手机时区（如果它非空且不在其中）。
     */
    val timezoneOptions: List<QuietHoursTimezoneOption>
        get() = if (!showTimezoneControl) {
            // Returning an empty list whenever the control is hidden means timezoneValueLabel then
            // resolves its display name against no options at all.
            emptyList()
        } else {
            // A phone zone whose IANA string is empty is treated the same as having no phone zone,
            // so it never becomes a blank picker entry.
            val phone = phoneTimezone?.takeIf { it.iana.isNotEmpty() }
            // Matching is by IANA id only; for example, a phone zone of Europe/Berlin that is
            // already among the suggestions leaves the server list unchanged and avoids a
            // duplicate row.
            if (phone == null || suggestedTimezones.any { it.iana == phone.iana }) {
                suggestedTimezones
            } else {
                // The phone zone is appended after the server's options; two suggestions plus a
                // phone zone missing from them give three options, with the phone entry last.
                suggestedTimezones + phone
            }
        }

    /** 当前生效时区的显示名称；没有时区时为 `null`。 */
    val timezoneValueLabel: String?
        get() = effectiveTimezoneIana?.takeIf { it.isNotEmpty() }
            ?.let { CameraTimeZone.displayName(it, timezoneOptions) }

    /**
     * 时区控件的内容；不显示时区控件（[showTimezoneControl]）时为 `null`。
     */
    val timezoneSection: TimezoneSection?
        get() = if (!showTimezoneControl) null else TimezoneSection(
            options = timezoneOptions,
            selectedIana = effectiveTimezoneIana,
            valueLabel = timezoneValueLabel,
        )

    /** 仅当声明可用、已声明上限且窗口数低于上限时，“添加静默窗口”才为 true。 */
    val canAddWindow: Boolean
        get() = canUsePresentation && maxWindows != null && effectiveWindows.size < maxWindows

    /** 草稿中是否有任何未提交的修改。 */
    val hasDraft: Boolean
        get() = draftEnabled != null || draftWindows != null || draftTimezoneIana != null

    /**
     * 可以保存：声明可用、已加载、未在提交、有草稿、开关值已知，且每个窗口至少包含一天。
     */
    val canSave: Boolean
        get() = canUsePresentation && loaded && !writing && hasDraft &&
            effectiveEnabled != null &&
            effectiveWindows.all { window -> window.days.isNotEmpty() }

    /** 应用服务器声明的配置。 */
    fun applying(config: QuietHoursConfig): QuietHoursUiState = copy(
        loaded = true,
        enabled = config.enabled,
        windows = config.windows.orEmpty(),
        timezoneIana = config.timezoneIana,
        timezoneRequired = config.timezoneRequired,
        maxWindows = config.maxWindows,
        suggestedTimezones = config.suggestedTimezones.orEmpty(),
    )

    /**
     * 应用保存后的服务器答案，并清空草稿。
     */
    fun applying(response: QuietHoursWriteResponse): QuietHoursUiState = copy(
        loaded = true,
        enabled = response.enabled,
        windows = response.windows.orEmpty(),
        timezoneIana = response.timezoneIana,
        timezoneRequired = response.timezoneRequired,
        draftEnabled = null,
        draftWindows = null,
        draftTimezoneIana = null,
    )

    /** 加载阶段：等待、失败或已声明。 */
    enum class LoadPhase { PENDING, FAILED, DECLARED }

    /**
     * 时区控件的内容。
     */
    data class TimezoneSection(
        val options: List<QuietHoursTimezoneOption>,
        /** 当前生效的 IANA 时区；未声明时为 `null`。 */
        val selectedIana: String?,
        /** 所选时区的显示名称。 */
        val valueLabel: String?,
    )
}
