package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceListBinding

internal suspend fun DeviceListFragment.watchBadge(binding: FragmentDeviceListBinding) {
    // Refresh once, then re-render the badge for every home snapshot.
    badgeViewModel.refresh()
    badgeViewModel.home.collect { snapshot -> renderBadge(binding, snapshot) }
}
