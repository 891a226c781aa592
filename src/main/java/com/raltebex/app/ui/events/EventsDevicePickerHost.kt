/*
 * Lets a screen attach and detach its playback device picker on a given pill.
 */
package com.raltebex.app.ui.events

import android.widget.TextView

internal interface EventsDevicePickerHost {
    fun bindPlaybackDevicePicker(pill: TextView)

    fun unbindPlaybackDevicePicker(pill: TextView)
}
