/*
 * Loads a bitmap for the event's media and, if one arrives, shows it both in the given view and in
 * the poster thumbnail.
 */
package com.raltebex.app.ui.events

import android.widget.ImageView

import com.raltebex.app.databinding.FragmentEventDetailBinding
import com.raltebex.app.ui.devices.DeviceThumbnailLoader

internal suspend fun bindMediaThumbnail(
    loader: DeviceThumbnailLoader,
    url: String,
    state: EventDetailUiState,
    reqWidth: Int,
    reqHeight: Int,
    view: ImageView,
    binding: FragmentEventDetailBinding,
) {
    // Either id may be null when the state holds no event; cacheIdentity receives them as they
    // are.
    val identity = DeviceThumbnailLoader.cacheIdentity(state.event?.deviceId, state.event?.eventId)
    // A null bitmap leaves both views and the content description unchanged.
    loader.load(url, identity, reqWidth, reqHeight)?.let { bitmap ->
        view.setImageBitmap(bitmap)
        view.contentDescription = null
        binding.mediaPoster.imagePosterThumbnail.setImageBitmap(bitmap)
    }
}
