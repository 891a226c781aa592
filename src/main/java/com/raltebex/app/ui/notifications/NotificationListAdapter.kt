/*
 * Binds notification rows for a RecyclerView list, each row loading its thumbnail in the shared
 * coroutine scope. setZoning stores a NotificationCenterUiState snapshot. onBindViewHolder reads
 * that snapshot to get the row's display-zone id and device name, then passes them to
 * ViewHolder.bind. bind first clears any earlier thumbnail job and then fills the text views.
 * onViewRecycled cancels the pending thumbnail job before the holder is reused.
 */
package com.raltebex.app.ui.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.R
import com.raltebex.app.data.notifications.AppNotification
import com.raltebex.app.databinding.ItemNotificationBinding
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.events.EventTypeLabel
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Renders the notification list.
 *
 * Thumbnail downloads run in [scope]; recycling a row cancels its pending download.
 */
class NotificationListAdapter(
    private val scope: CoroutineScope,
    private val thumbnailLoader: DeviceThumbnailLoader,
    private val onMarkRead: (AppNotification) -> Unit,
    private val onOpenEvent: (deviceId: String, eventId: String) -> Unit,
) : ListAdapter<AppNotification, NotificationListAdapter.ViewHolder>(DIFF) {

    /**
     * Every onBindViewHolder call reads this snapshot, and only setZoning replaces it.
     */
    private var zoningState = NotificationCenterUiState()

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AppNotification>() {
            // Rows are matched by notificationId, so an edited notification is treated as an
            // update to the same row rather than a removal and an insert.
            override fun areItemsTheSame(oldItem: AppNotification, newItem: AppNotification): Boolean =
                oldItem.notificationId == newItem.notificationId

            // Uses equals, so the row is rebound whenever this returns false, for example after
            // readAt changes.
            override fun areContentsTheSame(oldItem: AppNotification, newItem: AppNotification): Boolean =
                oldItem == newItem
        }
    }

    class ViewHolder(
        private val binding: ItemNotificationBinding,
        private val onMarkRead: (AppNotification) -> Unit,
        private val onOpenEvent: (String, String) -> Unit,
        private val scope: CoroutineScope,
        private val thumbnailLoader: DeviceThumbnailLoader,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The in-flight thumbnail load for this holder, or null when none is running.
         */
        private var thumbnailJob: Job? = null

        fun cancelThumbnail() {
            thumbnailJob?.cancel()
            thumbnailJob = null
            // Clearing the image and hiding the slot stops a reused row from briefly showing the
            // previous notification's thumbnail.
            binding.imageNotificationThumbnail.setImageDrawable(null)
            binding.layoutNotificationThumbnail.visibility = View.GONE
        }

        fun bind(item: AppNotification, timeZone: String?, deviceName: String? = null) {
            bindThumbnail(item)
            // Some event types show only their type icon in place of the text title.
            if (EventTypeLabel.rowShowsIconOnly(item.type)) {
                binding.iconNotificationType.setImageResource(EventTypeLabel.symbolFor(item.type))
                binding.iconNotificationType.contentDescription = item.title
                binding.iconNotificationType.visibility = View.VISIBLE
                binding.textNotificationTitle.visibility = View.GONE
            } else {
                binding.iconNotificationType.visibility = View.GONE
                binding.textNotificationTitle.text(item.title)
            }
            binding.textNotificationBody.text(item.body)
            binding.textNotificationDeviceName.text(deviceName)
            // Only render the absolute time once the display zone has resolved.
            binding.textNotificationTime.text(
                timeZone
                    ?.let { zone -> item.createdAt?.let { absoluteTimeText(it, zone) }?.toString() },
            )
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // when a notification is read.
            binding.dotUnread.visibility = if (item.readAt == null) View.VISIBLE else View.INVISIBLE
            // The listener is replaced on every bind and captures the current item. It marks the
            // notification read first, then opens the event only when a route target exists.
            binding.root.setOnClickListener {
                onMarkRead(item)
                NotificationEventRoute.target(item)?.let { (deviceId, eventId) ->
                    onOpenEvent(deviceId, eventId)
                }
            }
        }

        /**
         * Loads the notification's `thumbnail_url` into the leading slot.
         *
         * Without a URL the slot stays hidden.
         */
        private fun bindThumbnail(item: AppNotification) {
            // A holder can be rebound without being recycled (for example after
            // notifyItemRangeChanged), so the old job must be stopped here as well.
            cancelThumbnail()
            val url = item.thumbnailUrl
            if (url.isNullOrEmpty()) return
            val res = binding.imageNotificationThumbnail.resources
            val widthPx = res.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // Gives a 16:9 slot with integer truncation. A width of 170 px gives 170 * 9 / 16 = 95
            // px.
            val heightPx = widthPx * 9 / 16
            // On a cache hit the bitmap is set at once and no coroutine is launched.
            NotificationThumbnail.cached(item, widthPx, heightPx)?.let { bitmap ->
                binding.imageNotificationThumbnail.setImageBitmap(bitmap)
                binding.layoutNotificationThumbnail.visibility = View.VISIBLE
                return
            }
            val imageView = binding.imageNotificationThumbnail
            thumbnailJob = scope.launch {
                val bitmap = NotificationThumbnail.load(item, thumbnailLoader, widthPx, heightPx)
                // When the load returns null, the slot stays hidden, as cancelThumbnail left it.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                    binding.layoutNotificationThumbnail.visibility = View.VISIBLE
                }
            }
        }

        /**
         * A null or empty value hides the view entirely instead of leaving a blank line.
         */
        private fun TextView.text(value: String?) {
            visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = value.orEmpty()
        }

        private fun absoluteTimeText(iso: String, timeZone: String): CharSequence? =
            IsoTimeText.text(
                context = binding.root.context,
                iso = iso,
                timeZone = timeZone,
            )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onMarkRead,
            onOpenEvent,
            scope,
            thumbnailLoader,
        )

    /**
     * Publishes the current notification-maps snapshot into the adapter and rebinds the visible
     * notifications when that zoning input actually changed.
     */
    fun setZoning(state: NotificationCenterUiState) {
        // Only these three maps are compared. A change to any other field is stored but does not
        // trigger a rebind.
        val changed = state.deviceTimeZones != zoningState.deviceTimeZones ||
            state.deviceNames != zoningState.deviceNames ||
            state.removedDeviceNames != zoningState.removedDeviceNames
        zoningState = state
        // Marks every item as changed so each bound row picks up the new zone and name.
        if (changed) notifyItemRangeChanged(0, itemCount)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null display zone passes a null id, which hides the time text in bind.
        holder.bind(item, zoningState.displayZone(item)?.id, zoningState.deviceName(item))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Cancels the pending thumbnail job before the holder goes to the pool.
        holder.cancelThumbnail()
        super.onViewRecycled(holder)
    }
}
