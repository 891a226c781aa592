/*
 * Shows a list of shared event videos, one row per device and event pair, each with a title line,
 * an optional active count, an optional expiry time, a revoke button and a thumbnail loaded in the
 * background. The caller passes a whole SharedVideosUiState to submit, and the adapter keeps it so
 * each holder reads device names, time zones and revoke availability at bind time. Thumbnails are
 * loaded in the given lifecycle scope, first from the loader's cache and then from a URL supplied
 * by thumbnailUrl. The load job is cancelled when a row is rebound or recycled.
 */
package com.raltebex.app.ui.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.R
import com.raltebex.app.data.events.EventShareSummary
import com.raltebex.app.databinding.ItemSharedVideoBinding
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SharedVideosAdapter(
    private val scope: LifecycleCoroutineScope,
    private val thumbnailLoader: DeviceThumbnailLoader,
    private val thumbnailUrl: suspend (EventShareSummary) -> String?,
    private val onRevoke: (EventShareSummary) -> Unit,
) : ListAdapter<EventShareSummary, SharedVideosAdapter.Holder>(DIFF) {
    /**
     * Read by every bind, and replaced before submitList so rows bound during the diff see the new
     * values.
     */
    private var state: SharedVideosUiState = SharedVideosUiState()

    fun submit(state: SharedVideosUiState) {
        val oldState = this.state
        this.state = state
        submitList(state.items)
        // These fields live outside the list items, so DiffUtil alone would not rebind rows when
        // they change. A full range change makes each visible row pick up the new button state,
        // zones or names.
        if (
            oldState.canUsePresentation != state.canUsePresentation ||
            oldState.revokeInFlight != state.revokeInFlight ||
            oldState.deviceTimeZones != state.deviceTimeZones ||
            oldState.deviceNames != state.deviceNames
        ) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemSharedVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Cancelling here keeps a late load from setting its bitmap into a view that now shows another
     * item.
     */
    override fun onViewRecycled(holder: Holder) {
        holder.thumbnailJob?.cancel()
        holder.thumbnailJob = null
        super.onViewRecycled(holder)
    }

    inner class Holder(private val binding: ItemSharedVideoBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var thumbnailJob: Job? = null

        fun bind(item: EventShareSummary) {
            val context = binding.root.context
            val zone = state.zoneId(item.deviceId)
            val createdAt = item.eventStartTime?.let { EventDetailFragment.absoluteTimeText(context, it, zone) }
            binding.textSharedVideoTitle.text = EventDetailFragment.metaLine(
                context,
                state.deviceName(item.deviceId),
                createdAt,
                null,
            )
            val count = item.activeCount
            binding.textSharedVideoCount.isVisible = count != null
            if (count != null) {
                binding.textSharedVideoCount.text = context.resources.getQuantityString(
                    R.plurals.shared_videos_row_count,
                    count,
                    count,
                )
            }
            val expires = item.latestExpiresAt?.let { EventDetailFragment.absoluteTimeText(context, it, zone) }
            binding.textSharedVideoExpires.isVisible = expires != null
            if (expires != null) {
                binding.textSharedVideoExpires.text =
                    context.getString(R.string.shared_videos_row_expires, expires)
            }

            // The button appears only when the state can derive a revoke target for this item. It
            // stays disabled while any revoke is in flight or presentation can't be used, so a
            // second tap during a revoke does nothing.
            binding.buttonSharedVideoRevoke.isVisible = SharedVideosUiState.target(item) != null
            binding.buttonSharedVideoRevoke.isEnabled =
                state.canUsePresentation && state.revokeInFlight == null
            binding.buttonSharedVideoRevoke.setOnClickListener { onRevoke(item) }
            bindThumbnail(item)
        }

        private fun bindThumbnail(item: EventShareSummary) {
            // Cancelling the previous load and clearing the image first means a stale bitmap never
            // lingers on a reused row. With no cache key, the row keeps an empty image.
            thumbnailJob?.cancel()
            val imageView = binding.imageSharedVideoThumbnail
            imageView.setImageDrawable(null)

            val cacheKey = DeviceThumbnailLoader.cacheIdentity(item.deviceId, item.eventId)
            if (cacheKey == null) return

            val resources = imageView.resources
            val widthPx = resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // 16:9 thumbnail
            val heightPx = widthPx * 9 / 16

            thumbnailJob = scope.launch {
                // The cache is tried first, and thumbnailUrl is only asked for a URL on a miss. A
                // null URL or a null bitmap leaves the image blank.
                val bitmap = thumbnailLoader.loadCached(cacheKey, widthPx, heightPx)
                    ?: thumbnailUrl(item)?.let { url ->
                        thumbnailLoader.load(url, cacheKey, widthPx, heightPx)
                    }
                if (bitmap != null) imageView.setImageBitmap(bitmap)
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<EventShareSummary>() {
            // Identity is the device and event pair, so a row keeps its place while its count or
            // expiry changes. Content equality relies on EventShareSummary's equals.
            override fun areItemsTheSame(
                oldItem: EventShareSummary,
                newItem: EventShareSummary,
            ): Boolean = oldItem.deviceId == newItem.deviceId && oldItem.eventId == newItem.eventId

            override fun areContentsTheSame(
                oldItem: EventShareSummary,
                newItem: EventShareSummary,
            ): Boolean = oldItem == newItem
        }
    }
}
