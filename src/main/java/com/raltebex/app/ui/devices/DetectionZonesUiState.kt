package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.AllMotionEventsResponse
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DetectionZonesContract
import com.raltebex.app.data.devices.DetectionZonesResponse
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SignalingPresenceResponse
import com.raltebex.app.data.devices.ThumbnailIdentity
import com.raltebex.app.ui.liveview.LiveViewPhase
import com.raltebex.app.ui.liveview.LiveViewUiState

data class DetectionZonesUiState(
    val syncRefreshing: Boolean = false,
    /** Whether the rendered [device]/[failure]/[zones] belong to the current device. */
    val detailIsCurrent: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val deviceLoading: Boolean = false,
    val attemptedInitial: Boolean = false,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<*>? = null,
    val zones: DetectionZonesResponse? = null,
    val zonesFailure: DevicesResult<*>? = null,
    val saveFailure: DevicesResult<*>? = null,
    val writing: Boolean = false,
    /** Degrees to rotate the frame for upright display. */
    val rotationDegrees: Float = 0f,
    /** Rotation probing finished for the current frame; editing requires it. */
    val rotationResolved: Boolean = false,
    /** A frame has been rendered; editing and saving require it. */
    val liveFrameShown: Boolean = false,
    /** Cloud presence, used to detect a temporary on_demand mode. */
    val signalingPresence: SignalingPresenceResponse? = null,
    val allMotionEvents: AllMotionEventsResponse? = null,
    val draft: List<DraftZone>? = null,
    val selectedZoneId: String? = null,
    val editsPrivacy: Boolean = false,
    val awaitingApply: Boolean = false,
    /** Id of the latest accepted save. */
    val saveAccepted: Int = 0,
) {
    /** Event types offered by the picker. */
    val offeredEventTypes: List<String>
        get() = DetectionZonesEventTypeOffer.offered(
            DetectionZonesEventTypeOffer.showsOtherMotion(allMotionEvents),
        )

    /** Effective sync presentation; a failed zones refresh clears the shown status. */
    val syncPresentation: SettingsSyncPresentation
        get() {
            val presentation = settingsSyncPresentation(listOf(zones?.syncStatus), device?.onlineState)
            return if (zonesFailure != null) {
                // Keeps only the first component and sets the next two constructor fields to
                // false, so a failed zones refresh never shows a stale sync status.
                presentation.copy(presentation.component1(), false, false)
            } else {
                presentation
            }
        }

    /** Server recording sleep window currently active. */
    val isScheduledSleepActive: Boolean
        get() = device?.recordingPolicy?.let { policy ->
            policy.effectiveMode == "sleep" && policy.sleepWindowActive == true
        } == true

    /** Persistent signaling mode currently running as on_demand, per cloud presence. */
    val isTemporaryOnDemand: Boolean
        get() = signalingPresence?.let {
            it.mode == "persistent" && it.effectiveMode == "on_demand"
        } == true

    /** Owner role on a current detail that is not being refreshed and whose zones loaded. */
    val isOwner: Boolean get() = detailIsCurrent && !refreshing && zonesFailure == null && zones != null && device?.role == "OWNER"
    /** Whether the device detail reports a role. */
    val roleKnown: Boolean get() = device?.role != null
    /**
     * Capabilities of a detail that belongs to another device are ignored.
     */
    val capabilities: Set<String> get() = if (detailIsCurrent) DeviceCapabilities.parse(device?.capabilities) else emptySet()
    val showsPrivacyZones: Boolean get() = capabilities.contains("privacy_zones")
    /** The preview frame uses the same correction as coordinate editing. */
    val displayRotationDegrees: Float get() = rotationDegrees
    /**
     * False when no detail has loaded, so an unknown state is not shown as offline.
     */
    val isDeviceOffline: Boolean get() = device != null && device.onlineState != "ONLINE"
    val saveRejectedOffline: Boolean get() {
        val failure = saveFailure as? DevicesResult.ApiFailure ?: return false
        // Only a 409 API failure with the device_offline code counts as a rejection caused by the
        // device being offline.
        return failure.httpStatus == 409 && failure.errorCode == "device_offline"
    }
    val isOffline: Boolean get() = isDeviceOffline || saveRejectedOffline
    /** The detail failed to load, so Refresh reloads the detail first. */
    val refreshReloadsDetail: Boolean get() = !loaded && !loading && failure != null
    val showsOwnerOnlyNotice: Boolean get() = detailIsCurrent && (device?.role?.let { it != "OWNER" } == true)

    /**
     * Server zones without an id or type are dropped. A missing enabled flag becomes false, and
     * missing points or event types become empty lists.
     */
    val serverZones: List<DraftZone>
        get() = (zones?.desired?.zones ?: emptyList()).mapNotNull { zone ->
            val zoneId = zone.zoneId ?: return@mapNotNull null
            val type = zone.type ?: return@mapNotNull null
            DraftZone(
                zoneId = zoneId,
                enabled = zone.enabled ?: false,
                type = type,
                points = zone.points ?: emptyList(),
                eventTypes = zone.eventTypes ?: emptyList(),
            )
        }

    /**
     * Once a draft exists it replaces the server list entirely; a null draft means there are no
     * pending changes.
     */
    val effectiveZones: List<DraftZone> get() = draft ?: serverZones

    val motionZones: List<DraftZone> get() = effectiveZones.filter { it.type == "motion" }
    val privacyZones: List<DraftZone> get() = effectiveZones.filter { it.isPrivacy }
    val modeZones: List<DraftZone> get() = if (editsPrivacy) privacyZones else motionZones
    val selectedZone: DraftZone?
        get() = selectedZoneId?.let { id -> modeZones.firstOrNull { it.zoneId == id } }

    /** 1-based displayed number within its zone type, or null for other types or unknown zones. */
    fun displayOrdinal(zone: DraftZone): Int? = when (zone.type) {
        "motion" -> motionZones.indexOfFirst { it.zoneId == zone.zoneId }.takeIf { it >= 0 }?.plus(1)
        "privacy" -> privacyZones.indexOfFirst { it.zoneId == zone.zoneId }.takeIf { it >= 0 }?.plus(1)
        else -> null
    }

    /** Card title `{Motion zone|Privacy zone} {displayOrdinal}`, or null without an ordinal. */
    fun cardTitle(zone: DraftZone): ZoneCardTitle? = displayOrdinal(zone)?.let { ordinal ->
        ZoneCardTitle(
            if (zone.isPrivacy) R.string.detection_zones_privacy_zone_title else R.string.detection_zones_zone_title,
            ordinal,
        )
    }

    /** Motion color slot from displayed numbering only. */
    fun colorSlot(zone: DraftZone): Int? = if (zone.isPrivacy) null else (displayOrdinal(zone)?.let { it - 1 })

    /**
     * Editing needs a resolved rotation and a shown frame, so zone points are placed on a
     * correctly oriented image.
     */
    val canEdit: Boolean
        get() = isOwner && !writing && rotationResolved && !isOffline && liveFrameShown

    /**
     * The limit of 8 counts zones of every type in the draft or server list, and privacy zones
     * have a further cap of 4 and need the capability. For example, 3 motion and 4 privacy zones
     * still allow a motion zone but not a privacy zone.
     */
    val canAddZone: Boolean
        get() = canEdit &&
            effectiveZones.size < DetectionZonesContract.MAX_ZONES &&
            (
                !editsPrivacy ||
                    (showsPrivacyZones && privacyZones.size < DetectionZonesContract.MAX_PRIVACY_ZONES)
                )

    val hasPendingChanges: Boolean get() = draft != null
    /** Every motion zone needs at least one event type. */
    val everyMotionZoneHasEventTypes: Boolean get() = motionZones.all { it.eventTypes.isNotEmpty() }
    /**
     * Unlike editing, saving does not wait for rotation probing, but it does need a draft whose
     * motion zones all have event types.
     */
    val canSave: Boolean
        get() = isOwner && !writing && !isOffline && liveFrameShown && hasPendingChanges && everyMotionZoneHasEventTypes

    val inSync: Boolean? get() = zones?.inSync
    val lastRejectedReason: String? get() = zones?.reported?.lastRejectedReason

    /** A finite rejected version with a reason, newer than the applied version when that is finite,
     * while the zones are not in sync. */
    val isCurrentlyRejected: Boolean
        get() = !inSync.let { it == true } &&
            zones?.reported?.lastRejectedVersion.let { version ->
                version != null && version.isFinite() &&
                    !lastRejectedReason.isNullOrEmpty() &&
                    (zones?.reported?.appliedVersion?.let { applied -> !applied.isFinite() || version > applied } != false)
            }

    val syncPending: Boolean get() = zones?.syncStatus == "pending"
    /** Poll key: set while sync is pending and nothing else is loading or failing. */
    val syncPollKey: Boolean get() = !syncRefreshing && !writing && zonesFailure == null && syncPending

    /** Live-view note for the frame; none while offline or in scheduled sleep. */
    fun frameCaption(live: LiveViewUiState): DetectionZonesFrameCaption? {
        if (isOffline || isScheduledSleepActive) return null
        val hasImage = frameUrl != null
        val imageNote = if (hasImage) R.string.detection_zones_earlier_image_note else null
        return when (live.phase) {
            LiveViewPhase.PLAYING -> null
            LiveViewPhase.FAILED, LiveViewPhase.UNSUPPORTED ->
                DetectionZonesFrameCaption(imageNote, R.string.detection_zones_live_required_note)
            // While live view starts, a note is shown only when an earlier frame image exists.
            LiveViewPhase.IDLE, LiveViewPhase.WAITING ->
                if (imageNote != null) {
                    DetectionZonesFrameCaption(imageNote, R.string.detection_zones_live_loading_note)
                } else {
                    null
                }
        }
    }

    /**
     * An empty frame URL counts as having no image.
     */
    val frameUrl: String? get() = device?.lastFrameUrl?.takeIf { it.isNotEmpty() }
    val frameIdentity: ThumbnailIdentity?
        get() = DeviceThumbnailLoader.cacheIdentity(device?.deviceId, device?.lastFrameEventId)
    /** No live-view action can occur (scheduled sleep or confirmed offline). */
    val showsStaticFrameOnly: Boolean get() = isScheduledSleepActive || isDeviceOffline
    /**
     * Offered only after live view failed with an action and the device is neither offline, asleep
     * nor temporarily on demand.
     */
    fun hasRefreshAction(live: LiveViewUiState): Boolean =
        !showsStaticFrameOnly && !isTemporaryOnDemand && !isOffline &&
            live.phase == LiveViewPhase.FAILED && live.actionRes != null

    /** The image-refresh action, shown when the detail must be reloaded or live view failed with an action. */
    fun refreshActionRes(live: LiveViewUiState): Int? =
        if (refreshReloadsDetail || hasRefreshAction(live)) R.string.detection_zones_refresh_image else null

    /** Editor status message or failure, plus whether the live view is still loading. */
    fun editorStatus(live: LiveViewUiState): DetectionZonesEditorStatus {
        // Live view counts as loading only when it can run at all and the detail does not need
        // reloading first.
        val liveLoading = !showsStaticFrameOnly && !refreshReloadsDetail &&
            (live.phase == LiveViewPhase.WAITING || live.phase == LiveViewPhase.IDLE) && !isOffline
        // Precedence is owner-only notice, then an offline save rejection, then a device reported
        // offline, then any failure. A save failure wins over a zones failure, which wins over a
        // detail failure.
        val messageRes = when {
            showsOwnerOnlyNotice -> R.string.device_settings_owner_only
            saveRejectedOffline -> R.string.detection_zones_offline_not_saved
            isDeviceOffline -> R.string.detection_zones_offline
            else -> when (val reportedFailure = saveFailure ?: zonesFailure ?: failure) {
                // Without a failure, the first matching note wins, so a rejected version hides the
                // missing-event-types note.
                null -> when {
                    isCurrentlyRejected -> R.string.detection_zones_last_rejected
                    !everyMotionZoneHasEventTypes -> R.string.detection_zones_types_required
                    editsPrivacy -> R.string.detection_zones_privacy_mask_note
                    isScheduledSleepActive -> R.string.detection_zones_scheduled_sleep_note
                    live.phase == LiveViewPhase.FAILED || live.phase == LiveViewPhase.UNSUPPORTED -> live.messageRes
                    isTemporaryOnDemand -> R.string.live_startup_effective_notice
                    else -> null
                }
                else -> return DetectionZonesEditorStatus(null, reportedFailure, liveLoading)
            }
        }
        return DetectionZonesEditorStatus(messageRes, null, liveLoading)
    }

    companion object {
        /**
         * Any positive count marks the row configured even when the other count is missing. For
         * example, 0 detection and null privacy gives NOT_REPORTED, and 0 and 0 gives NOT_SET.
         */
        fun rowSetting(device: AppDeviceDetail?): DetectionZonesRowSetting? = when {
            device == null -> null
            (device.detectionZoneCount ?: 0) > 0 || (device.privacyZoneCount ?: 0) > 0 -> DetectionZonesRowSetting.CONFIGURED
            device.detectionZoneCount == 0 && device.privacyZoneCount == 0 -> DetectionZonesRowSetting.NOT_SET
            else -> DetectionZonesRowSetting.NOT_REPORTED
        }

        fun rowSettingTextRes(setting: DetectionZonesRowSetting?): Int? = when (setting) {
            DetectionZonesRowSetting.CONFIGURED -> R.string.settings_value_set
            DetectionZonesRowSetting.NOT_SET -> R.string.settings_value_not_set
            DetectionZonesRowSetting.NOT_REPORTED -> R.string.health_value_not_reported
            null -> null
        }

        fun rowStatus(device: AppDeviceDetail?, zones: DetectionZonesResponse?): DetectionZonesRowStatus? = when {
            DetectionZonesEntry.isOffline(device) -> DetectionZonesRowStatus.OFFLINE
            else -> {
                // A snapshot holding only the zones response, because syncPending and
                // isCurrentlyRejected read nothing else; every other field keeps its default.
                val snapshot = DetectionZonesUiState(zones = zones)
                when {
                    // A rejection is reported only while sync is pending; a rejected version
                    // outside pending falls through to the other sync statuses.
                    snapshot.syncPending -> when {
                        snapshot.isCurrentlyRejected -> DetectionZonesRowStatus.REJECTED
                        else -> DetectionZonesRowStatus.SYNCING
                    }
                    zones?.syncStatus == "defaulted" -> DetectionZonesRowStatus.NOT_SET
                    zones?.syncStatus == "in_sync" -> DetectionZonesRowStatus.APPLIED
                    else -> null
                }
            }
        }
    }
}
