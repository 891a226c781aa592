package com.raltebex.app.ui.devices

import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.ui.liveview.LiveViewFragment

internal suspend fun DeviceListFragment.watchOfflineBlocked() {
    liveEntryViewModel.offlineBlocked.collect { abandon ->
        // Flush queued fragment transactions so findFragmentById below sees
        // the fragment that is actually in the container.
        parentFragmentManager.executePendingTransactions()
        // Only act when the container shows the live view of the abandoned device.
        val fragment = parentFragmentManager.findFragmentById(R.id.device_list_container)
        // return@collect skips only this emission; the watcher keeps collecting.
        if (fragment !is LiveViewFragment) return@collect
        if (fragment.arguments?.getString("device_id") != abandon.deviceId) return@collect
        val container = (requireActivity().application as RaltebexApplication).devicesContainer
        // Drop the prewarmed live view before leaving the screen.
        container.liveViewPrewarmSlot.discard()
        // Set before popBackStack, which is queued rather than immediate, so the notice is in
        // place when the list returns.
        pendingOfflineNotice = abandon.notice
        parentFragmentManager.popBackStack()
    }
}
