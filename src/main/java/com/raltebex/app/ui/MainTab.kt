/*
 * Defines the four main navigation tabs and maps each push-notification destination to the tab
 * that hosts it.
 */
package com.raltebex.app.ui

import com.raltebex.app.ui.push.PushDestination

enum class MainTab {
    HOME,
    EVENTS,
    SERVICE,
    SETTINGS,
    ;

    companion object {
        /**
         * The when has no else branch, so a new PushDestination fails to compile until mapped
         * here; the daily summary opens on HOME.
         */
        fun fromPushDestination(destination: PushDestination): MainTab {
            return when (destination) {
                PushDestination.DEVICE_LIST -> HOME
                PushDestination.DEVICE_CELLULAR_DATA -> HOME
                PushDestination.DEVICE_NETWORK_FALLBACK_MODE -> HOME
                PushDestination.EVENT_LIST -> EVENTS
                PushDestination.EVENT_DETAIL -> EVENTS
                PushDestination.DAILY_SUMMARY -> HOME
            }
        }
    }
}
