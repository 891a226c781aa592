/*
 * Immutable UI state for a device settings screen: it holds each setting family's last read, its
 * in-flight write flags and its own failure, and derives which rows show and which writes are
 * allowed. isOwner gates most write permissions. detailIsCurrent decides whether role and
 * capability tokens come from the device detail or fall back to the list role and an empty token
 * set. syncPresentation gathers a family's sync statuses, passes them with the device's online
 * state to settingsSyncPresentation, and turns off retry when that family has its own failure.
 * Release readiness combines transfer eligibility, the receipt and an optional cellular plan
 * confirmation.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.ArmingModeResponse
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.FallbackModeResponse
import com.raltebex.app.data.devices.LocalizationResponse
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.data.devices.OsdResponse
import com.raltebex.app.data.devices.ReleaseTransferResponse
import com.raltebex.app.data.devices.SignalingPresenceResponse
import com.raltebex.app.data.devices.TimezoneOption
import com.raltebex.app.data.devices.TransferEligibilityResponse
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.data.devices.VoicePromptResponse

/**
 * Most families follow one pattern: a response, a Writing flag, sometimes a WritingTarget, and a
 * family failure. The top-level failure is the one isOwner checks once the detail is no longer
 * current.
 */
data class DeviceSettingsUiState(
    val voicePrompt: VoicePromptResponse? = null,
    val voicePromptIsCurrent: Boolean = false,
    val voicePromptWriting: Boolean = false,
    val voicePromptWritingTarget: String? = null,
    val voicePromptPendingFirmware: Boolean = false,
    val voicePromptFailure: DevicesResult<*>? = null,
    val loading: Boolean = false,
    val detailIsCurrent: Boolean = true,
    val armingIsCurrent: Boolean = true,
    val settingsRefreshing: Boolean = false,
    val loaded: Boolean = false,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<*>? = null,
    val listRole: String? = null,
    val arming: ArmingModeResponse? = null,
    val armingWriting: Boolean = false,
    val armingFailure: DevicesResult<*>? = null,
    val fallback: FallbackModeResponse? = null,
    val fallbackWriting: Boolean = false,
    val fallbackWritingTarget: String? = null,
    val fallbackFailure: DevicesResult<*>? = null,
    val signalingPresence: SignalingPresenceResponse? = null,
    val signalingPresenceWriting: Boolean = false,
    val signalingPresencePendingFirmware: Boolean = false,
    val signalingPresenceFailure: DevicesResult<*>? = null,
    val orientation: VideoOrientationResponse? = null,
    val orientationWriting: Boolean = false,
    val orientationWritingTarget: Int? = null,
    val orientationFailure: DevicesResult<*>? = null,
    val localization: LocalizationResponse? = null,
    val osd: OsdResponse? = null,
    val osdWriting: Boolean = false,
    val osdWritingSelection: Pair<String, OsdContent>? = null,
    val osdFailure: DevicesResult<*>? = null,
    val localizationWriting: Boolean = false,
    val localizationWritingTarget: String? = null,
    val localizationFailure: DevicesResult<*>? = null,
    val factoryResetting: Boolean = false,
    val factoryResetAccepted: Boolean = false,
    val factoryResetPolling: Boolean = false,
    val factoryResetTerminalStatus: String? = null,
    val factoryResetExpired: Boolean = false,
    val factoryResetFailReason: String? = null,
    val factoryResetFailure: DevicesResult<*>? = null,
    val sdFormatting: Boolean = false,
    val sdFormatPendingFirmware: Boolean = false,
    val sdFormatAccepted: Boolean = false,
    val sdFormatPolling: Boolean = false,
    val sdFormatTerminalStatus: String? = null,
    val sdFormatExpired: Boolean = false,
    val sdFormatFailReason: String? = null,
    val sdFormatStatus: String? = null,
    val sdFormatFailure: DevicesResult<*>? = null,
    val transferEligibility: TransferEligibilityResponse? = null,
    val transferEligibilityFailure: DevicesResult<*>? = null,
    val cellularPlanTransferConfirmed: Boolean = false,
    val releasing: Boolean = false,
    val releaseReceipt: ReleaseTransferResponse? = null,
    val releaseFailure: DevicesResult<*>? = null,
    val renaming: Boolean = false,
    val renameFailure: DevicesResult<*>? = null,
) {
    // The restart note is shown once a release receipt exists.
    val releaseRestartNoteRes: Int?
        get() = if (releaseReceipt != null) R.string.device_settings_remove_device_restart_note else null

    // Shown when the pending flag is set, or when a response exists whose supported is false or
    // null. With no response and no flag, the notice stays hidden.
    val showsVoicePromptPendingFirmwareNotice: Boolean
        get() = voicePromptPendingFirmware || (voicePrompt != null && voicePrompt.supported != true)

    // supported must be exactly true, so a null supported blocks writes just like false.
    val canWriteVoicePrompt: Boolean
        get() = isOwner && voicePromptIsCurrent && voicePrompt?.supported == true &&
            !voicePromptPendingFirmware && !voicePromptWriting

    // Gives a single-entry list, which may hold a null status, only when supported and not pending
    // firmware. Otherwise it is empty, so voice prompt contributes no status to the sync
    // presentation.
    val voicePromptSyncStatuses: List<String?>
        get() = voicePrompt
            ?.takeIf { it.supported == true && !voicePromptPendingFirmware }
            ?.let { listOf(it.syncStatus) }
            ?: emptyList()

    // A missing localization read gives an empty list, not a list with a null entry.
    val localizationSyncStatuses: List<String?>
        get() = localization?.syncStatuses.orEmpty()

    /**
     * A family with its own failure keeps its projected status but is presented as not retryable.
     */
    fun syncPresentation(family: SettingsSyncFamily): SettingsSyncPresentation {
        // FALLBACK and ORIENTATION always yield one entry, so an unread response becomes [null].
        // LOCALIZATION, OSD and VOICE_PROMPT can yield an empty list.
        val statuses = when (family) {
            SettingsSyncFamily.FALLBACK -> listOf(fallback?.syncStatus)
            SettingsSyncFamily.ORIENTATION -> listOf(orientation?.syncStatus)
            SettingsSyncFamily.LOCALIZATION -> localizationSyncStatuses
            SettingsSyncFamily.OSD -> osd?.osd?.syncStatuses ?: emptyList()
            SettingsSyncFamily.VOICE_PROMPT -> voicePromptSyncStatuses
        }
        // With no device loaded, the online state passed in is null.
        val presentation = settingsSyncPresentation(statuses, device?.onlineState)
        val ownFailure = when (family) {
            SettingsSyncFamily.FALLBACK -> fallbackFailure
            SettingsSyncFamily.ORIENTATION -> orientationFailure
            SettingsSyncFamily.LOCALIZATION -> localizationFailure
            SettingsSyncFamily.OSD -> osdFailure
            SettingsSyncFamily.VOICE_PROMPT -> voicePromptFailure
        } != null
        // copy keeps the projected status and only clears retry. For example, a fallback write
        // failure still shows the fallback sync status, but without a retry action.
        return if (ownFailure) presentation.copy(retry = false) else presentation
    }

    // Shown by capability alone, independent of whether a layout has been projected.
    val showsOsd: Boolean
        get() = "osd_layout" in capabilityTokens

    // Only the Owner, and only when the device advertises the family; storage telemetry is not consulted.
    val showsSdFormatEntry: Boolean
        get() = isOwner && "sd_format" in capabilityTokens

    // A layout must already be projected through getLayout, even though showsOsd needs only the
    // capability.
    val canWriteOsd: Boolean
        get() = isOwner && showsOsd && !osdWriting && osd?.getLayout() != null

    // Requires the sd_playback capability and a latest storage state that reports a present card.
    val showsSdCardNote: Boolean
        get() = "sd_playback" in capabilityTokens && when (device?.telemetry?.storage?.state) {
            "READY", "PRESENT_UNMOUNTED", "READ_ONLY" -> true
            else -> false
        }

    // Appends the SD card note under the same gate as the Settings row.
    fun confirmMessage(dialog: SdCardNoteDialog, getString: (Int) -> String): String {
        // For example, with the note gate open the result is the dialog message, a blank line,
        // then the SD card note string.
        val primary = getString(dialog.messageRes)
        return if (showsSdCardNote) primary + "\n\n" + getString(dialog.sdCardNoteRes) else primary
    }

    // The current detail's role decides; the list role is used only while no read failure is known.
    val isOwner: Boolean
        get() = if (detailIsCurrent) device?.role == "OWNER" else failure == null && listRole == "OWNER"

    // The current read's mode wins; otherwise the shared mode is shown when there is one.
    fun displayedArmingMode(shared: String?): String? {
        val armingMode = arming?.armingMode
        // && binds tighter than ||. Current with mode "X" gives "X". Not current with shared "Y"
        // gives "Y". Current with a null mode and shared "Y" gives "Y". Any case with shared null
        // returns the read's mode, which may be stale or null.
        return if (armingIsCurrent && armingMode != null || shared == null) armingMode else shared
    }

    // The displayed mode, possibly the shared one, is what gets mapped. A null mode is handed to
    // the contract unchanged.
    fun eventNotificationsOn(shared: String?): Boolean? =
        DeviceSettingsContract.eventNotificationsOn(displayedArmingMode(shared))

    // Writes need a current arming read as well as ownership, unlike the displayed mode, which may
    // fall back to shared.
    val canWriteArming: Boolean
        get() = isOwner && armingIsCurrent && !armingWriting

    // Only the current Owner sees the pairing code.
    val showsPairingCodeRow: Boolean
        get() = isOwner

    // While the detail is not current this is empty, so every capability-gated value here
    // (showsOsd, showsSdFormatEntry, showsSdCardNote, supportsPersistentSignaling) reads false.
    val capabilityTokens: Set<String>
        get() = if (detailIsCurrent) DeviceCapabilities.parse(device?.capabilities) else emptySet()

    val supportsPersistentSignaling: Boolean
        get() = "persistent_signaling" in capabilityTokens

    val signalingPresenceMode: String?
        get() = signalingPresence?.mode

    val signalingPresenceEffectiveMode: String?
        get() = signalingPresence?.effectiveMode

    val signalingPresenceSupported: Boolean
        get() = signalingPresence?.supported == true

    val signalingPresenceSyncStatus: String?
        get() = signalingPresence?.syncStatus

    // True only when both the requested and the effective mode are known and they differ.
    val signalingPresenceEffectiveDiffers: Boolean
        get() {
            val requested = signalingPresenceMode ?: return false
            val effective = signalingPresenceEffectiveMode ?: return false
            return requested != effective
        }

    // True only when a response exists, it has no requested mode, and the pending-firmware notice
    // is not showing.
    val signalingPresenceNotSet: Boolean
        get() = signalingPresence != null && signalingPresenceMode == null && !showsSignalingPresencePendingFirmwareNotice

    // Selecting an option also requires that the pending-firmware notice is hidden.
    // canWriteSignalingPresence alone ignores firmware state.
    val canSelectSignalingPresenceOption: Boolean
        get() = canWriteSignalingPresence && !showsSignalingPresencePendingFirmwareNotice

    val canWriteSignalingPresence: Boolean
        get() = isOwner && !signalingPresenceWriting

    /** Warn when persistent mode is requested on a device that does not advertise persistent signaling. */
    val showsLiveStartupBatteryWarning: Boolean
        get() = !supportsPersistentSignaling && signalingPresenceMode == "persistent"

    // Same rule as the voice prompt notice: the explicit flag, or a loaded response whose
    // supported is not exactly true.
    val showsSignalingPresencePendingFirmwareNotice: Boolean
        get() = signalingPresencePendingFirmware || (signalingPresence != null && !signalingPresenceSupported)

    val timezoneOptions: List<TimezoneOption>
        get() = localization?.selectableTimezones ?: emptyList()

    val timezoneSelected: String?
        get() = localization?.timezoneIana

    // The display name is resolved against the selectable options from the current localization
    // read.
    fun timezoneLabel(iana: String): String = CameraTimeZone.displayName(iana, timezoneOptions)

    // An empty zone string counts as unset and gives null instead of a label. The suggested zone
    // below follows the same rule.
    val currentTimezoneDisplay: String?
        get() = localization?.timezoneIana?.takeIf { it.isNotEmpty() }?.let(::timezoneLabel)

    val suggestedTimezoneDisplay: String?
        get() = localization?.suggestedTimezone?.takeIf { it.isNotEmpty() }?.let(::timezoneLabel)

    // False while localization is unread, so an unknown zone is not reported as unset.
    val timezoneUnset: Boolean
        get() = localization != null && localization.timezoneIana.isNullOrEmpty()

    // Reading is allowed once loaded is set, whatever the per-family current flags say.
    val canRead: Boolean
        get() = loaded

    // After a receipt exists, release is no longer offered. canRelease must be exactly true.
    val canRelease: Boolean
        get() = detailIsCurrent && releaseReceipt == null && transferEligibility?.canRelease == true

    val needsCellularPlanConfirmation: Boolean
        get() = transferEligibility?.confirmationRequired?.cellularPlanTransfer == true

    // Only this combined value should go with the request, so a confirmation left set when none is
    // required is not sent.
    val confirmCellularPlanTransferForRequest: Boolean
        get() = needsCellularPlanConfirmation && cellularPlanTransferConfirmed

    // For example, with eligibility requiring confirmation and nothing confirmed, this is false.
    // After confirming, it is true while no release is in flight.
    val canSubmitRelease: Boolean
        get() = canRelease && !releasing && (!needsCellularPlanConfirmation || cellularPlanTransferConfirmed)

    // A missing cellular plan confirmation is handled by the confirmation control, not shown as an error.
    val releaseErrorFailure: DevicesResult<*>?
        get() = releaseFailure?.takeUnless {
            // Only an ApiFailure with status 422 and this exact error code is dropped to null.
            // Every other failure passes through unchanged.
            it is DevicesResult.ApiFailure &&
                it.httpStatus == HTTP_UNPROCESSABLE_CONTENT &&
                it.errorCode == "cellular_plan_transfer_confirmation_required"
        }

    private companion object {
        /**
         * Status 422 is the HTTP Unprocessable Content code that the release error filter matches.
         */
        const val HTTP_UNPROCESSABLE_CONTENT = 422
    }
}
