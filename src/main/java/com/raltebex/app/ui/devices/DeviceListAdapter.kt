package com.raltebex.app.ui.devices

import android.content.Context
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.databinding.ItemDeviceBinding
import com.raltebex.app.ui.common.RestrictedControlClick
import com.google.android.material.color.MaterialColors
import java.time.Instant
import java.time.format.DateTimeParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeviceListAdapter(
    private val scope: CoroutineScope,
    private val thumbnailLoader: DeviceThumbnailLoader,
    private val onDeviceClick: (String) -> Unit,
    private val onOfflineRefresh: () -> Unit,
    private val onSettingsClick: (String) -> Unit,
    private val onArmingToggle: (String, Boolean) -> Unit,
    private val onDeviceVisible: (String) -> Unit = {},
) : ListAdapter<AppDeviceSummary, DeviceListAdapter.ViewHolder>(DIFF) {

    /** Opening-state changes partial-bind by id — no full rebind of every card. */
    var openingDeviceId: String? = null
        set(value) {
            val previous = field
            if (previous == value) return
            field = value
            val affectedPositions =
                listOfNotNull(previous, value)
                    .mapNotNull { id ->
                        currentList.indexOfFirst { it.deviceId == id }.takeIf { it >= 0 }
                    }.distinct()
            affectedPositions.forEach { position ->
                notifyItemChanged(position, PAYLOAD_OPENING)
            }
        }

    /**
     * Dashboard arming overlay. Partial-binds every row when arming state changes so the
     * device list does not full-rebind on every write-state change.
     */
    var armingState: DashboardArmingUiState = DashboardArmingUiState()
        set(value) {
            if (field == value) return
            field = value
            if (itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_ARMING)
            }
        }

    /** Offline refresh — partial-bind so only the offline button updates. */
    var offlineRefreshing: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_OFFLINE_REFRESH)
            }
        }

    /** Current grid geometry; the adapter does not own persisted state. */
    var layout: DeviceListLayout = DeviceListLayout.DEFAULT

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val binding = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(
            binding,
            scope,
            thumbnailLoader,
            onDeviceClick,
            onOfflineRefresh,
            onSettingsClick,
            onArmingToggle,
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position), layout, openingDeviceId, armingState, reservesArmingSlot(), offlineRefreshing)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Partial bind only when every payload is a known partial one; anything else
        // falls back to a full bind.
        if (payloads.isEmpty() || payloads.any { it !in PARTIAL_PAYLOADS }) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val device = getItem(position)
            if (payloads.contains(PAYLOAD_OPENING)) {
                holder.bindOpening(device, openingDeviceId)
            }
            if (payloads.contains(PAYLOAD_ARMING)) {
                holder.bindArming(device, armingState, reservesArmingSlot())
            }
            if (payloads.contains(PAYLOAD_OFFLINE_REFRESH)) {
                holder.bindOfflineRefresh(device, offlineRefreshing)
            }
        }
    }

    /**
     * On grids (span > 1), reserve the arming-slot row whenever **any** row in the
     * current list has a known event-notification state. Prevents column
     * misalignment when other cards in the grid lack the slot.
     */
    private fun reservesArmingSlot(): Boolean =
        if (layout.spanCount > 1) {
            currentList.any { armingState.eventNotificationsOnFor(it) != null }
        } else {
            false
        }

    /**
     * Reports the online device shown at the attached holder's position.
     * Offline/unbound/blank ids are ignored.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val deviceId = onlineDeviceIdAt(holder.bindingAdapterPosition) ?: return
        onDeviceVisible(deviceId)
    }

    /** The online card displayed at [position], else null. */
    fun onlineDeviceIdAt(position: Int): String? {
        val device = currentList.getOrNull(position) ?: return null
        if (device.onlineState != "ONLINE") return null
        return device.deviceId?.takeIf { it.isNotEmpty() }
    }

    /** Recycle cancels the thumbnail job. */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.cancelThumbnail()
    }

    class ViewHolder(
        private val binding: ItemDeviceBinding,
        private val scope: CoroutineScope,
        private val thumbnailLoader: DeviceThumbnailLoader,
        private val onDeviceClick: (String) -> Unit,
        private val onOfflineRefresh: () -> Unit,
        private val onSettingsClick: (String) -> Unit,
        private val onArmingToggle: (String, Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        private var thumbnailJob: Job? = null

        init {
            DeviceCardScrim.applyForDeviceCard(binding.viewCardScrim, binding.rowTelemetry)
            DeviceCardGlyphShadow.applyToText(
                binding.textDeviceName,
                binding.textOfflineDeviceName,
                binding.textOfflineStatus,
                binding.textPowerSaving,
                binding.textLastFrameEventType,
                binding.textLastFrameAt,
            )
        }

        fun cancelThumbnail() {
            thumbnailJob?.cancel()
            thumbnailJob = null
            binding.imageLastFrame.setImageDrawable(null)
            setThumbnailAccessibility(hasImage = false)
        }

        /**
         * A loaded thumbnail carries no description; without an image, a localized
         * placeholder name is used so the media node is not a silent gap.
         */
        private fun setThumbnailAccessibility(hasImage: Boolean) {
            binding.imageLastFrame.contentDescription =
                if (hasImage) {
                    null
                } else {
                    binding.root.context.getString(R.string.devices_thumbnail_placeholder)
                }
        }

        /**
         * Arming toggle + error + busy indicator. [reserveArmingSlot] keeps the slot's
         * space (INVISIBLE) on cards without a toggle (see reservesArmingSlot above).
         *
         * Only non-owner cards get the owner-only hint; owner taps request the opposite
         * of the known state.
         */
        fun bindArming(
            device: AppDeviceSummary,
            armingState: DashboardArmingUiState,
            reserveArmingSlot: Boolean = false,
        ) {
            val deviceId = device.deviceId
            val knownSwitch = armingState.eventNotificationsOnFor(device)
            if (deviceId == null || knownSwitch == null || !DeviceControl.isKnownRole(device.role)) {
                // No device id, unknown state, or unknown role: no arming toggle.
                binding.buttonArming.setOnClickListener(null)
                binding.layoutArmingSlot.visibility = if (reserveArmingSlot) View.INVISIBLE else View.GONE
                binding.progressArming.hide()
                binding.textArmingError.visibility = View.GONE
                return
            }

            DevicesErrorText.render(
                binding.textArmingError,
                armingState.failureByDeviceId[deviceId],
            )

            binding.layoutArmingSlot.visibility = View.VISIBLE
            binding.buttonArming.isChecked = knownSwitch
            binding.buttonArming.isEnabled =
                device.role == "OWNER" &&
                    armingState.writingDeviceId == null
            if (armingState.writingDeviceId == deviceId) {
                binding.progressArming.show()
            } else {
                binding.progressArming.hide()
            }

            binding.buttonArming.setOnClickListener {
                // The button toggles its own checked state on click; restore the known
                // value until the new state arrives.
                binding.buttonArming.isChecked = knownSwitch
                onArmingToggle(deviceId, !knownSwitch)
            }
            RestrictedControlClick.bind(
                binding.layoutArmingSlot,
                device.role != "OWNER",
                R.string.device_control_owner_only_hint,
                binding.buttonArming,
            )
        }

        /**
        * Open-spinner overlay. Shows only when the opening device id matches
        * this holder's currently-bound [device].
        */
        fun bindOpening(
            device: AppDeviceSummary,
            openingDeviceId: String?,
        ) {
            val isOpening = device.deviceId != null && device.deviceId == openingDeviceId
            binding.progressCardOpening.visibility = if (isOpening) View.VISIBLE else View.GONE
        }

        fun bind(
            device: AppDeviceSummary,
            layout: DeviceListLayout,
            openingDeviceId: String?,
            armingState: DashboardArmingUiState,
            reserveArmingSlot: Boolean = false,
            offlineRefreshing: Boolean = false,
        ) {
            bindArming(device, armingState, reserveArmingSlot)
            bindMediaAspectRatio(layout)
            bindLastFrame(device, layout)

            val deviceId = device.deviceId
            val offline = isOffline(device)
            val tappable = deviceId != null && !offline
            binding.layoutDeviceCard.setOnClickListener(
                if (tappable) {
                    View.OnClickListener { onDeviceClick(deviceId!!) }
                } else {
                    null
                },
            )
            binding.layoutDeviceCard.isClickable = tappable
            binding.layoutDeviceCard.isFocusable = tappable

            binding.buttonCardSettings.visibility = if (deviceId != null) View.VISIBLE else View.GONE
            binding.buttonCardSettings.setOnClickListener(
                if (deviceId != null) {
                    View.OnClickListener { onSettingsClick(deviceId) }
                } else {
                    null
                },
            )

            bindOpening(device, openingDeviceId)
            bindDeviceName(device)
            bindOfflineOverlay(device, offline)
            bindOfflineRefresh(device, offlineRefreshing)

            // Raw server text (hidden when empty).
            val reason = device.offlineReason?.message
            binding.textOfflineReason.text = reason.orEmpty()
            binding.textOfflineReason.visibility =
                if (reason.isNullOrEmpty()) View.GONE else View.VISIBLE

            val context = binding.root.context
            val telemetry = device.telemetry
            val batteryPercent = telemetry?.batteryPercent
            if (batteryPercent == null) {
                binding.imageBattery.visibility = View.GONE
                binding.imageBattery.contentDescription = null
            } else {
                binding.imageBattery.setImageLevel(DeviceCardBattery.level(batteryPercent))
                binding.imageBattery.visibility = View.VISIBLE
                binding.imageBattery.contentDescription =
                    context.getString(R.string.device_detail_battery) + ", " +
                        context.getString(R.string.devices_battery_percent, batteryPercent)
            }

            bindSignal(device, context)
            bindPower(device)
            bindLastFrameEvent(device)
        }

        /**
         * Show the last-frame event pill only when [DeviceCardEvent.make] yields an event;
         * otherwise the pill is hidden. The relative time hides when it cannot be parsed.
         */
        private fun bindLastFrameEvent(device: AppDeviceSummary) {
            val card = DeviceCardEvent.make(device)

            if (card == null) {
                binding.pillLastFrameEvent.visibility = View.GONE
                return
            }

            binding.pillLastFrameEvent.visibility = View.VISIBLE
            binding.textLastFrameEventType.setText(card.typeTextRes)
            binding.textLastFrameEventType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                card.iconRes,
                0,
                0,
                0,
            )
            val relative = device.lastFrameAt?.takeIf { it.isNotEmpty() }?.let(::relativeTimeText)
            binding.textLastFrameAt.text = relative
            binding.textLastFrameAt.visibility =
                if (binding.textLastFrameAt.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        /**
         * Drive the media-area ratio from the active `layout`.
         * Re-assigns layoutParams only when the value actually changed so we avoid a
         * requestLayout round-trip on every bind.
         */
        private fun bindMediaAspectRatio(layout: DeviceListLayout) {
            val imageParams = binding.imageLastFrame.layoutParams as ConstraintLayout.LayoutParams
            if (imageParams.dimensionRatio != layout.mediaDimensionRatio) {
                imageParams.dimensionRatio = layout.mediaDimensionRatio
                binding.imageLastFrame.layoutParams = imageParams
            }
        }

        /** Card title pill. A null/empty `displayName` hides the name pill. */
        private fun bindDeviceName(device: AppDeviceSummary) {
            val name = device.displayName.orEmpty()
            binding.textDeviceName.text = name
            binding.pillDeviceName.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            // Without a name, the standalone online-state pill shows instead.
            binding.pillOnlineState.visibility = if (name.isEmpty()) View.VISIBLE else View.GONE
            val dotRes = onlineDotDrawable(device.onlineState)
            binding.dotDeviceNameOnlineState.setImageResource(dotRes)
            binding.dotOnlineState.setImageResource(dotRes)
        }

        private fun onlineDotDrawable(onlineState: String?): Int =
            when (onlineState) {
                "ONLINE" -> R.drawable.bg_dot_online
                "OFFLINE" -> R.drawable.bg_dot_offline
                else -> R.drawable.bg_dot_unknown
            }

        /**
         * Charging indicator — shows only when `telemetry.charging == true`; unknown or
         * false hides it. Solar shows when `powerSource` is "solar". The power-saving
         * badge follows [DeviceCardPowerSaving.badgeVisible].
         */
        private fun bindPower(device: AppDeviceSummary) {
            val context = binding.root.context
            val telemetry = device.telemetry
            val charging = telemetry?.charging == true
            binding.imagePowerCharging.visibility = if (charging) View.VISIBLE else View.GONE
            binding.imagePowerCharging.contentDescription =
                context.getString(R.string.device_card_power_charging)
            val solar = telemetry?.powerSource == "solar"
            binding.imagePowerSolar.visibility = if (solar) View.VISIBLE else View.GONE
            binding.imagePowerSolar.contentDescription =
                context.getString(R.string.device_card_power_solar)
            binding.textPowerSaving.visibility =
                if (DeviceCardPowerSaving.badgeVisible(device)) View.VISIBLE else View.GONE
        }

        /**
         * Cellular-vs-WiFi signal glyph. The network is `telemetry.network`, else the
         * device's active uplink.
         * - `rssiDbm`, a signal level and a known network kind → visible, drawable = wifi
         *   vs cellular, `imageLevel` = [SignalLevel.level].
         * - any of them missing → GONE.
         */
        private fun bindSignal(device: AppDeviceSummary, context: Context) {
            val telemetry = device.telemetry
            val activeNetwork = telemetry?.network ?: device.activeUplink
            val rssiDbm = telemetry?.rssiDbm
            val level = SignalLevel.level(rssiDbm, activeNetwork)
            val isWifi = SignalLevel.isWifi(activeNetwork)

            if (rssiDbm == null || level == null || isWifi == null) {
                binding.imageSignal.visibility = View.GONE
                return
            }

            binding.imageSignal.setImageResource(
                if (isWifi) R.drawable.signal_wifi_level else R.drawable.signal_cellular_level,
            )
            binding.imageSignal.setImageLevel(level)
            binding.imageSignal.visibility = View.VISIBLE
            val kind = device.connectionLabel?.takeIf { it.isNotEmpty() }
            binding.imageSignal.contentDescription =
                listOfNotNull(
                    kind,
                    context.getString(R.string.device_detail_signal),
                    context.getString(SignalLevel.levelLabelRes(level)),
                ).joinToString(", ")
        }

        private fun bindLastFrame(
            device: AppDeviceSummary,
            layout: DeviceListLayout,
        ) {
            cancelThumbnail()
            val content = DeviceCardMedia.content(device)
            binding.groupNoEvents.visibility =
                if (content is DeviceCardMedia.Content.NoEvents) View.VISIBLE else View.GONE
            if (content is DeviceCardMedia.Content.Cover) {
                val url = content.url
                val imageView = binding.imageLastFrame
                // Column width from display metrics; height from the layout's media ratio.
                val displayWidth =
                    imageView.resources.displayMetrics.widthPixels
                val requestedWidth = displayWidth / layout.spanCount
                val requestedHeight = requestedWidth * layout.mediaRatioHeight / layout.mediaRatioWidth
                thumbnailJob =
                    scope.launch {
                        // Cache by (deviceId, lastFrameEventId), not by url.
                        val bitmap =
                            thumbnailLoader.load(
                                url,
                                DeviceThumbnailLoader.cacheIdentity(device.deviceId, device.lastFrameEventId),
                                requestedWidth,
                                requestedHeight,
                            )
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap)
                            setThumbnailAccessibility(hasImage = true)
                        }
                    }
            }
        }

        /**
         * In-flight state of the refresh button on OFFLINE cards. While refreshing, the
         * button is disabled, its icon is kept but made transparent (so its size stays
         * stable) and [progressOfflineRefresh] shows in its place.
         */
        fun bindOfflineRefresh(
            device: AppDeviceSummary,
            refreshing: Boolean,
        ) {
            val offline = isOffline(device)
            val inFlight = offline && refreshing
            binding.buttonOfflineRefresh.setIconResource(R.drawable.ic_refresh_24)
            if (inFlight) {
                binding.buttonOfflineRefresh.icon?.mutate()?.alpha = 0
            }
            binding.buttonOfflineRefresh.isEnabled = !inFlight
            binding.progressOfflineRefresh.visibility =
                if (inFlight) View.VISIBLE else View.GONE
        }

        private fun isOffline(device: AppDeviceSummary): Boolean = device.onlineState == "OFFLINE"

        /**
         * OFFLINE UI for the card layer.
         * - With a cover image, the thumbnail is dimmed to the disabled alpha over a
         *   surface-colored media background, and the last-seen row shows the relative
         *   lastFrameAt.
         * - The offline status pill and refresh button show only when offline.
         * - The offline name text shows whenever a name exists.
         */
        private fun bindOfflineOverlay(
            device: AppDeviceSummary,
            offline: Boolean,
        ) {
            val content = DeviceCardMedia.content(device)
            val showCover = offline && (content is DeviceCardMedia.Content.Cover)

            binding.imageLastFrame.alpha =
                if (showCover) {
                    disabledAlpha()
                } else {
                    1f
                }
            if (showCover) {
                binding.layoutCardMedia.setBackgroundColor(
                    MaterialColors.getColor(
                        binding.layoutCardMedia,
                        com.google.android.material.R.attr.colorSurface,
                    ),
                )
            } else {
                binding.layoutCardMedia.background = null
            }

            // Last-seen time comes from lastFrameAt only; hidden unless offline with a cover.
            val offlineAt = if (showCover) device.lastFrameAt.takeIf { !it.isNullOrEmpty() } else null
            binding.rowLastSeen.visibility = if (showCover) View.VISIBLE else View.GONE
            binding.textLastSeenAt.text = offlineAt?.let { relativeTimeText(it) }
            binding.textLastSeenAt.visibility =
                if (binding.textLastSeenAt.text.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            binding.pillOfflineStatus.visibility = if (offline) View.VISIBLE else View.GONE
            binding.buttonOfflineRefresh.visibility = if (offline) View.VISIBLE else View.GONE
            binding.buttonOfflineRefresh.setOnClickListener(
                if (offline) View.OnClickListener { onOfflineRefresh() } else null,
            )
            val name = device.displayName.orEmpty()
            binding.textOfflineDeviceName.text = name
            binding.textOfflineDeviceName.visibility =
                if (name.isEmpty()) View.GONE else View.VISIBLE
            if (offline) {
                // Offline cards show the name only through `textOfflineDeviceName`.
                binding.pillDeviceName.visibility = View.GONE
                // Offline cards never show the online-state dot pill.
                binding.pillOnlineState.visibility = View.GONE
                binding.groupNoEvents.visibility = View.GONE
            }
        }

        /** Material "disabled" emphasis value, read from Material's resources. */
        private fun disabledAlpha(): Float {
            val tv = TypedValue()
            binding.root.resources.getValue(
                com.google.android.material.R.dimen.material_emphasis_disabled,
                tv,
                true,
            )
            return tv.float
        }

        /**
         * Relative time label from an ISO instant. Returns null when the input is not a
         * valid ISO instant. Uses the platform [DateUtils.getRelativeTimeSpanString] so
         * phrasing follows the system locale.
         */
        private fun relativeTimeText(iso: String): CharSequence? =
            try {
                val millis = Instant.parse(iso).toEpochMilli()
                DateUtils.getRelativeTimeSpanString(
                    millis,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                )
            } catch (_: DateTimeParseException) {
                null
            }
    }

    companion object {
        /** Partial-bind payloads. */
        const val PAYLOAD_OPENING = "opening"
        const val PAYLOAD_ARMING = "arming"
        const val PAYLOAD_OFFLINE_REFRESH = "offline_refresh"
        private val PARTIAL_PAYLOADS = setOf(PAYLOAD_OPENING, PAYLOAD_ARMING, PAYLOAD_OFFLINE_REFRESH)

        private val DIFF =
            object : DiffUtil.ItemCallback<AppDeviceSummary>() {
                override fun areItemsTheSame(
                    old: AppDeviceSummary,
                    summary: AppDeviceSummary,
                ): Boolean = old.deviceId == summary.deviceId

                override fun areContentsTheSame(
                    old: AppDeviceSummary,
                    summary: AppDeviceSummary,
                ): Boolean = old == summary
            }
    }
}
