/*
 * Fills one event row's views from an AppEvent and hides each view whose text comes out empty. It
 * then repositions the metadata line according to whether a summary is present, and binds the
 * thumbnail last. `bind` returns the coroutine Job of a network thumbnail load, or null when a
 * cached bitmap was painted or nothing was loaded. The Job is the only handle to that load. The
 * object keeps one ConstraintSet template and the Configuration it was built for, and every row
 * bound through it shares that state.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.raltebex.app.R
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.databinding.ItemEventBinding
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.google.android.material.color.MaterialColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Renders one server-backed AppEvent row. */
object EventRowBinder {
    /** Cached inline template, re-cloned only when the configuration changes. */
    private val inlineTemplate = ConstraintSet()
    /**
     * Starts null, so the first call to `lastLineConstraints` always clones the template.
     */
    private var inlineConfiguration: Configuration? = null

    fun bind(
        binding: ItemEventBinding,
        event: AppEvent,
        deviceNames: Map<String, String>,
        scope: CoroutineScope,
        thumbnailLoader: DeviceThumbnailLoader,
        groupedByDay: Boolean = false,
        dayZone: String,
        onThumbnailExpired: ((String) -> Unit)? = null,
    ): Job? {
        val context = binding.root.context
        val title = EventTypeLabel.title(context, event)
        // Icon-only mode needs a non-empty title, so the icon can carry it as its content
        // description. The icon view and the text title are never visible together.
        val showIconOnly = title.isNotEmpty() && EventTypeLabel.rowShowsIconOnly(event.eventType)
        binding.imageEventType.setImageResource(EventTypeLabel.symbolFor(event.eventType))
        binding.imageEventType.contentDescription = if (showIconOnly) title else null
        binding.imageEventType.isVisible = showIconOnly
        binding.textEventTitle.text = title
        binding.textEventTitle.isVisible = title.isNotEmpty() && !showIconOnly
        // The text title also carries the same type symbol as a start drawable, tinted with
        // colorOnSurface just below.
        binding.textEventTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            EventTypeLabel.symbolFor(event.eventType),
            0,
            0,
            0,
        )
        TextViewCompat.setCompoundDrawableTintList(
            binding.textEventTitle,
            ColorStateList.valueOf(
                MaterialColors.getColor(binding.textEventTitle, com.google.android.material.R.attr.colorOnSurface),
            ),
        )
        // A missing device id, or an id absent from the map, gives an empty name and hides the
        // view.
        val device = event.deviceId?.let { deviceNames[it] }.orEmpty()
        binding.textEventDevice.text = device
        binding.textEventDevice.isVisible = device.isNotEmpty()
        // A null or empty start time, or a null result from the formatter, leaves the time view
        // hidden.
        val time =
            event.startTime?.takeIf { it.isNotEmpty() }?.let { timeText(binding, it, groupedByDay, dayZone) }
                ?.toString()
                .orEmpty()
        binding.textEventTime.text = time
        binding.textEventTime.isVisible = time.isNotEmpty()
        val duration = EventDurationText.text(event.metadata?.durationSec).orEmpty()
        binding.textEventDuration.text = duration
        binding.textEventDuration.isVisible = duration.isNotEmpty()
        val summary = event.summary.orEmpty()
        binding.textEventSummary.text = summary
        // Reset on every bind so no earlier description carries over to this row.
        binding.textEventSummary.contentDescription = null
        binding.imageEventSummarySparkle.isVisible = summary.isNotEmpty()
        binding.textEventSummary.isVisible = summary.isNotEmpty()
        // The summary's presence decides which constraints the metadata line gets.
        EventRowLayout.apply(
            binding.root,
            R.layout.item_event_stacked,
            lastLineConstraints(summary.isEmpty(), context),
        )
        return bindThumbnail(binding, event, scope, thumbnailLoader, onThumbnailExpired)
    }

    /**
     * `node` defaults to the row root. The device text view is passed along with the read flag.
     */
    fun bindReadState(
        binding: ItemEventBinding,
        event: AppEvent,
        node: View = binding.root,
    ) {
        RowReadStatePresentation.apply(node, binding.textEventDevice, isRead(event))
    }

    /**
     * Any non-null `readAt` counts as read, whatever its value.
     */
    fun isRead(event: AppEvent): Boolean = event.readAt != null

    fun clearThumbnail(binding: ItemEventBinding) {
        // Runs at the start of every thumbnail bind, so the row shows the placeholder, not an
        // earlier image, until a bitmap arrives.
        binding.imageEventThumbnail.setImageDrawable(null)
        binding.imageEventThumbnail.contentDescription =
            binding.root.context.getString(R.string.events_thumbnail_placeholder)
    }

    private fun bindThumbnail(
        binding: ItemEventBinding,
        event: AppEvent,
        scope: CoroutineScope,
        thumbnailLoader: DeviceThumbnailLoader,
        onThumbnailExpired: ((String) -> Unit)?,
    ): Job? {
        clearThumbnail(binding)
        val thumbnailUrl = event.thumbnailUrl
        if (thumbnailUrl.isNullOrEmpty()) {
            // Without a URL, only paint an already cached decode; nothing is loaded.
            val imageView = binding.imageEventThumbnail
            val width = imageView.resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // Height is 16:9 of the width with integer truncation. For example, a width of 160
            // gives 90, and a width of 100 gives 56.
            val height = width * 9 / 16
            val cached =
                DeviceThumbnailLoader.cached(
                    DeviceThumbnailLoader.cacheIdentity(event.deviceId, event.eventId),
                    width,
                    height,
                )
            if (cached != null) {
                imageView.setImageBitmap(cached)
                imageView.contentDescription = null
            }
            return null
        }
        val imageView = binding.imageEventThumbnail
        val widthPx = imageView.resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
        val heightPx = widthPx * 9 / 16
        // The cache key is built from device and event ids, not the URL, so the URL-less branch
        // above can look up the same entry.
        val identity = DeviceThumbnailLoader.cacheIdentity(event.deviceId, event.eventId)
        val cached = DeviceThumbnailLoader.cached(identity, widthPx, heightPx)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            imageView.contentDescription = null
            return null
        }
        // The bitmap is assigned only when `load` returns non-null. A null result leaves the
        // placeholder and its description in place.
        return scope.launch {
            val expire = onThumbnailExpired
            val bitmap =
                thumbnailLoader.load(
                    thumbnailUrl,
                    identity,
                    widthPx,
                    heightPx,
                    onSignatureExpired = expire?.let { { it(thumbnailUrl) } },
                )
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.contentDescription = null
            }
        }
    }

    private fun timeText(
        binding: ItemEventBinding,
        iso: String,
        groupedByDay: Boolean,
        dayZone: String,
    ): CharSequence? {
        val context = binding.root.context
        return IsoTimeText.text(
            context,
            iso,
            groupedByDay,
            dayZone,
        )
    }

    private fun lastLineConstraints(
        summaryEmpty: Boolean,
        context: Context,
    ): ConstraintSet {
        val gap =
            context.resources.getDimensionPixelSize(R.dimen.event_row_text_gap)
        val configuration = context.resources.configuration
        // A copy is stored at the next step because Configuration is mutable, and comparing
        // against the live instance itself would always look equal.
        if (inlineConfiguration != configuration) {
            inlineTemplate.clone(context, R.layout.item_event)
            inlineConfiguration = Configuration(configuration)
        }
        val constraints = ConstraintSet()
        // Each call edits a fresh copy, so clearing and connecting never alter the shared
        // template.
        constraints.clone(inlineTemplate)
        // Both vertical anchors are dropped before one of the two layouts below reconnects them.
        constraints.clear(R.id.layout_event_meta, ConstraintSet.TOP)
        constraints.clear(R.id.layout_event_meta, ConstraintSet.BOTTOM)

        // With no summary, the metadata line sits between the two spacer views, offset from the
        // top spacer by the gap.
        if (summaryEmpty) {
            constraints.connect(
                R.id.layout_event_meta,
                ConstraintSet.TOP,
                R.id.space_event_meta_top,
                ConstraintSet.BOTTOM,
                gap,
            )
            constraints.connect(
                R.id.layout_event_meta,
                ConstraintSet.BOTTOM,
                R.id.space_event_meta_bottom,
                ConstraintSet.TOP,
            )
        } else {
            // With a summary, the metadata line hangs below the headline by the gap, and its
            // bottom stays unconstrained.
            constraints.connect(
                R.id.layout_event_meta,
                ConstraintSet.TOP,
                R.id.layout_event_headline,
                ConstraintSet.BOTTOM,
                gap,
            )
        }
        return constraints
    }
}
