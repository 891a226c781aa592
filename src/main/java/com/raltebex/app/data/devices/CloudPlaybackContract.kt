/*
 * Holds the no_media_in_range error code, visible only within this module.
 */
package com.raltebex.app.data.devices

internal object CloudPlaybackContract {
    const val ERROR_NO_MEDIA_IN_RANGE = "no_media_in_range"
}
