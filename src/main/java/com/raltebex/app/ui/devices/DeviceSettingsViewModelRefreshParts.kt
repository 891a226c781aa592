/*
 * Starts one child coroutine for each settings part chosen by the family set and the live-read
 * flag, then suspends until all finish; a failure in any child makes awaitAll throw.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// A null family set refreshes every part; otherwise only the parts for the given families.
internal suspend fun CoroutineScope.refreshParts(model: DeviceSettingsViewModel, families: Set<SettingsSyncFamily>?, includesLiveReadRefresh: Boolean,) = buildList {
    add(async { refreshDetail(model, families) })
    // Arming mode is never chosen by a family set, so only a full refresh reloads it.
    if (families == null) add(async { DeviceSettingsViewModelRefreshPageArmingMode(model)(this) })
    if (families == null || families.contains(SettingsSyncFamily.VOICE_PROMPT)) add(async { DeviceSettingsViewModelRefreshPageVoicePrompt(model)(this) })
    if (families == null || families.contains(SettingsSyncFamily.FALLBACK)) add(async { DeviceSettingsViewModelRefreshPageFallbackMode(model)(this) })
    if (families == null || families.contains(SettingsSyncFamily.ORIENTATION)) add(async { DeviceSettingsViewModelRefreshPageVideoOrientation(model)(this) })
    // Localization reloads for either the localization or the OSD family.
    if (families == null || families.contains(SettingsSyncFamily.LOCALIZATION) || families.contains(SettingsSyncFamily.OSD)) add(async { DeviceSettingsViewModelRefreshPageLocalization(model)(this) })
    // Signaling presence follows the live-read flag instead of the family set.
    if (families == null || includesLiveReadRefresh) add(async { DeviceSettingsViewModelRefreshPageSignalingPresence(model)(this) })
}.awaitAll()
