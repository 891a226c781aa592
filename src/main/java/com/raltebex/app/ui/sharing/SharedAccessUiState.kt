/*
 * Holds the sharing screen's state as one immutable value and derives display lists from the
 * latest response. Owned devices are flattened into rows for active members and pending invites,
 * and each getter recomputes on every read.
 */
package com.raltebex.app.ui.sharing

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.sharing.DeviceIShare
import com.raltebex.app.data.sharing.SharedAccessResponse
import com.raltebex.app.data.sharing.SharedWithMeDevice
import com.raltebex.app.ui.common.DeviceNameText

data class SharedAccessUiState(
    val loading: Boolean = false,
    val writing: Boolean = false,
    val writingTarget: SharedAccessWriteTarget? = null,
    val loaded: Boolean = false,
    val presentationIsCurrent: Boolean = true,
    val response: SharedAccessResponse? = null,
    val failure: DevicesResult<*>? = null,
    val inviteSentToEmail: String? = null
) {
    /**
     * A load in progress makes the presentation unusable even when it is marked current.
     */
    val canUsePresentation: Boolean get() = presentationIsCurrent && !loading
    val ownedDevices: List<DeviceIShare> get() = response?.devicesIShare.orEmpty()
    val sharedWithMe: List<SharedWithMeDevice> get() = response?.devicesSharedWithMe.orEmpty()
    /**
     * Inviting also needs at least one owned device and no write in flight.
     */
    val canInvite: Boolean get() = canUsePresentation && ownedDevices.isNotEmpty() && !writing

    val peopleWithAccess: List<SharedAccessRow> get() = ownedDevices.flatMap { device ->
        val deviceId = device.deviceId?.takeIf { it.isNotEmpty() } ?: return@flatMap emptyList()
        val deviceName = DeviceNameText.of(device.displayName)
        device.activeMembers.orEmpty().mapNotNull { member ->
            val email = member.email?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // Active rows carry the share time, no expiry and a false pending flag; invite rows
            // swap these.
            SharedAccessRow(email, deviceId, deviceName, member.role, false, null, member.sharedAt)
        }
    }

    val pendingInvites: List<SharedAccessRow> get() = ownedDevices.flatMap { device ->
        val deviceId = device.deviceId?.takeIf { it.isNotEmpty() } ?: return@flatMap emptyList()
        val deviceName = DeviceNameText.of(device.displayName)
        device.pendingInvites.orEmpty().mapNotNull { invite ->
            val email = invite.email?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            SharedAccessRow(email, deviceId, deviceName, invite.role, true, invite.expiresAt, null)
        }
    }

    /**
     * Devices whose members and invites all lack emails still count as empty.
     */
    val hasNoSharedAccess: Boolean get() = peopleWithAccess.isEmpty() && pendingInvites.isEmpty()
}
