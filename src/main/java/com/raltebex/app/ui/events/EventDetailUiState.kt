package com.raltebex.app.ui.events

import com.raltebex.app.data.ai.AiReportResponse
import com.raltebex.app.data.devices.AiAccessSummary
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.getGrantsAiSummary
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.ui.ai.AiEntryDecision
import com.raltebex.app.ui.common.DeviceNameText
import com.raltebex.app.ui.playback.CloudPlaybackUiState

/**
 * 事件详情页的 UI 数据。
 */
data class EventDetailUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val playback: CloudPlaybackUiState = CloudPlaybackUiState(),
    /** 事件 clip 的云端视频状态。 */
    val cloudVideo: EventCloudVideoUiState = EventCloudVideoUiState(),
    val event: AppEvent? = null,
    /** 标题所用的设备名；尚未拉到时为 null，标题走 `DeviceNameText.of(null)`。 */
    val deviceDisplayName: String? = null,
    /** 设备归属角色（如 `OWNER`），决定能否删除事件（见 [canDelete]）；未知为 null → 不可删。 */
    val deviceRole: String? = null,
    /** 当前设备的 AI 权限摘要。 */
    val deviceAiAccessSummary: AiAccessSummary? = null,
    /** 账号级 AI 搜索授权；null → 隐藏「搜索所有事件」入口（见 [accountSmartSearchEntry]）。 */
    val accountSmartSearchGrant: Boolean? = null,
    val deviceTimezoneByDeviceId: Map<String, String>? = null,
    val error: DevicesResult<*>? = null,
    /** 已读时间戳；null = 尚未上报。 */
    val readAt: String? = null,
    /** 标已读失败；非 null → 详情区内联重试行。 */
    val markReadError: DevicesResult<*>? = null,
    /** 反馈提交中。 */
    val feedbackInFlight: Boolean = false,
    /** 反馈已成功提交。 */
    val feedbackSubmitted: Boolean = false,
    /** 反馈提交失败，非 null → 行内展示。 */
    val feedbackError: DevicesResult<*>? = null,
    /** 隐藏（删除）事件提交中。 */
    val hideInFlight: Boolean = false,
    /** 事件已隐藏。 */
    val hiddenDeleted: Boolean = false,
    /** 隐藏失败，非 null → 行内展示。 */
    val hideError: DevicesResult<*>? = null,
    /** 分享事件视频进行中。 */
    val shareInFlight: Boolean = false,
    /** 分享下载进度 0-100；null = 未进行。 */
    val shareProgressPercent: Int? = null,
    /** 保存事件视频到系统相册进行中，与 [shareInFlight] 分开。 */
    val clipInFlight: Boolean = false,
    val clipProgressPercent: Int? = null,
    /** 待交给系统分享 sheet 的文件。 */
    val shareFile: EventClipShareFileFetcher.ShareFile? = null,
    /** 保存到相册的结果提示。 */
    val clipNotice: EventListNotice? = null,
    /** 保存事件视频失败（与 [shareError] 分槽）。 */
    val clipError: DevicesResult<*>? = null,
    /** 分享视频拉取失败，行内展示。 */
    val shareError: DevicesResult<*>? = null,
    /** AI 事件报告生成中。 */
    val aiLoading: Boolean = false,
    /** 最近一次 AI 事件报告。 */
    val aiReport: AiReportResponse? = null,
    /** 报告请求失败。 */
    val aiError: DevicesResult<*>? = null
) {
    /** 标题：事件未加载时为空，否则为设备名。 */
    val toolbarTitle: String
        get() {
            // The title stays empty until the event itself is loaded, even if the device name has
            // already arrived.
            event ?: return ""
            return DeviceNameText.of(deviceDisplayName)
        }

    /** 事件助手入口决策。 */
    val aiEntry: AiEntryDecision
        get() = AiEntryDecision.of(deviceAiAccessSummary.getGrantsAiSummary())

    /** 账号级「搜索所有事件」入口的可用性决策：null = 隐藏整段。 */
    val accountSmartSearchEntry: AiEntryDecision?
        get() = accountSmartSearchGrant?.let(AiEntryDecision::of)

    /** 事件 clip 的云端视频可用性（非法 wire 值 → null）。 */
    val cloudVideoAvailability: CloudVideoAvailability?
        get() = CloudVideoAvailability.fromWireValue(event?.cloudVideoState)

    /** 仅非 available 时挂到播放器的视频状态叠层。 */
    val playerVideoStateOverlay: CloudVideoAvailability?
        get() = cloudVideoAvailability?.takeIf { it != CloudVideoAvailability.AVAILABLE }

    /** 处理中且 isFinal == false（云端仍在整理录像）时显示提示。 */
    val showsVideoProcessingHint: Boolean
        get() = cloudVideoAvailability == CloudVideoAvailability.PROCESSING
            && event?.cloudVideoIsFinal == false

    /** 当前设备角色是否允许删除事件。 */
    val canDelete: Boolean
        get() = canDelete(deviceRole)

    /**
     * The check also lives in the companion so a role can be tested without a state instance. The
     * match is exact and case-sensitive: "owner", "ADMIN" or null all deny deletion.
     */
    companion object {
        /** 删除事件权限门控：仅 `OWNER` 可删；角色未知按不可删。 */
        fun canDelete(role: String?): Boolean = role == "OWNER"
    }

    /** 事件归属设备的时区分组决策；无时区表时为 null。 */
    fun zoning(deviceId: String): EventListGrouping.Zoning? =
        deviceTimezoneByDeviceId?.let { EventListGrouping.zoning(it, setOf(deviceId)) }

    /** 日期/时刻所用的时区 id。 */
    fun displayZoneId(deviceId: String): String? = zoning(deviceId)?.zoneForDeviceId(deviceId)?.id

    /** 标题下方时区说明的口径；无事件时为 null。 */
    fun timeZoneNote(deviceId: String): EventListGrouping.Zoning.Basis? =
        event?.let { zoning(deviceId)?.basis }

    /**
     * 报告不可用原因：仅在无请求失败、不在生成中、且报告 `available=false` 时按其原因归类，否则为 null。
     */
    val aiReportUnavailability: AiReportUnavailability?
        get() = when {
            // A request failure takes precedence: a report left over from an earlier call must not
            // show its unavailable reason over the failure.
            aiError != null -> null
            // While a new report is being generated, a stale report's reason is suppressed too.
            aiLoading -> null
            // Comparing with `false` sends a null report, or one whose `available` is true or
            // null, to the else branch, so only an explicit `available=false` yields a reason.
            aiReport?.available == false -> AiReportUnavailability.fromWireValue(aiReport?.unavailableReason)
            else -> null
        }
}
