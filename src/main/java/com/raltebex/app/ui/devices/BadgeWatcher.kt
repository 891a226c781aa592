package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceListBinding

internal suspend fun DeviceListFragment.watchBadge(binding: FragmentDeviceListBinding) {
    // Each collection loads the home snapshot once; the badge is re-rendered for it.
    badgeViewModel.homeSnapshot.collect { snapshot -> renderBadge(binding, snapshot) }
}
