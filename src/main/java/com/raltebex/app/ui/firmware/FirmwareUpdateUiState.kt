package com.raltebex.app.ui.firmware

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.firmware.FirmwareContract.BlockedReason
import com.raltebex.app.data.firmware.FirmwareContract.JobState
import com.raltebex.app.data.firmware.FirmwareJob
import com.raltebex.app.data.firmware.FirmwareStatus

/**
 * Pure projection of firmware-update state for rendering. null means unknown.
 */
data class FirmwareUpdateUiState(
    val status: FirmwareStatus? = null,
    val device: AppDeviceDetail? = null,
    val statusIsCurrent: Boolean = true,
    val detailIsCurrent: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val failure: DevicesResult<*>? = null,
    val submitting: Boolean = false,
    val lastSubmitErrorCode: String? = null,
    val hasSubmitted: Boolean = false,
    val submittedInThisSession: Boolean = false,
) {
    val currentVersion: String? get() = status?.currentVersion
    val updateAvailable: Boolean get() = status?.updateAvailable == true
    val canUpdate: Boolean get() = status?.canUpdate == true
    val blockedReason: BlockedReason? get() = status?.blockedReasonKnown
    /**
     * True when the status carries a raw blocked reason that maps to no known BlockedReason, so
     * blockedReason alone reads as null.
     */
    val hasUnknownBlockedReason: Boolean get() = status?.blockedReason != null && status.blockedReasonKnown == null
    val job: FirmwareJob? get() = status?.job
    val jobState: JobState? get() = job?.stateKnown
    // A job whose raw state is outside the known vocabulary still counts as trackable.
    val hasTrackableJob: Boolean
        get() = job?.let {
            val known = it.stateKnown
            // An unrecognised raw state counts only if it is non-null; a recognised NONE means
            // there is no job.
            if (known == null) it.state != null else known != JobState.NONE
        } ?: false

    /** True after a submit while the projected job state is still NONE. */
    fun isSubmittedButNotYetProjected(): Boolean = hasSubmitted && jobState == JobState.NONE

    /**
     * Whether the job narrative (banner + progress indicator) should render at all:
     *  - non-terminal or unknown job state => always;
     *  - terminal with blocked reason UP_TO_DATE => never;
     *  - terminal FAILED/TIMED_OUT while an update is still available => always;
     *  - any other terminal state => only for a job submitted in this session.
     */
    val showsJobNarrative: Boolean
        get() {
            if (!hasTrackableJob) return false
            val state = jobState ?: return true // projected unknown => trackable, but no state prose rule
            if (!state.isTerminal) return true
            if (blockedReason == BlockedReason.UP_TO_DATE) return false // benign final state, no narrative
            // A FAILED or TIMED_OUT job stays visible across sessions while an update is still
            // available, so the user can retry.
            val userInitiatedFailure = (state == JobState.FAILED || state == JobState.TIMED_OUT) && updateAvailable
            return userInitiatedFailure || submittedInThisSession
        }

    val progress: JobProgress
        get() = when (jobState) {
            JobState.DOWNLOADING -> {
                val pct = job?.percent
                // A DOWNLOADING job without a percent falls back to an indeterminate indicator.
                if (pct != null) JobProgress.Determinate(pct) else JobProgress.Indeterminate
            }
            JobState.INSTALLING -> JobProgress.Indeterminate
            else -> JobProgress.None
        }

    // Action mapping: showsUpdateAction requires the OWNER role, a current detail and no refresh in flight;
    // submit is gated on detailIsCurrent && statusIsCurrent && !refreshing && canUpdate && !submitting.
    val showsUpdateCard: Boolean
        get() = when (blockedReason) {
            // These reasons cannot change by retrying, so the card is hidden; the transient ones
            // below keep it.
            BlockedReason.UP_TO_DATE,
            BlockedReason.NO_ARTIFACT,
            BlockedReason.DEVICE_CATALOG_INCOMPLETE,
            BlockedReason.VERSION_UNKNOWN -> false
            BlockedReason.BATTERY_LOW,
            BlockedReason.UPDATE_IN_PROGRESS,
            BlockedReason.DEVICE_OFFLINE -> true
            // No blocked reason, whether absent or unrecognised, keeps the card visible.
            null -> true
        }
    val showsUpdateAction: Boolean
        get() = showsUpdateCard && detailIsCurrent && !refreshing && device?.role == "OWNER"
    val canSubmit: Boolean
        get() = detailIsCurrent && statusIsCurrent && !refreshing && canUpdate && !submitting
}
