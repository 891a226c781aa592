/*
 * Shows a paged list of device notifications that can be filtered by read state and event type,
 * refreshed by a swipe, and marked read one at a time or all at once. onViewCreated connects the
 * views to NotificationCenterViewModel: user actions call view-model methods, and each
 * NotificationCenterUiState the view model emits is passed to render, which updates the list,
 * texts and controls. Each time the view lifecycle reaches STARTED, the fragment reloads
 * notifications and device time zones and resumes collecting state. Collection stops when the
 * lifecycle drops below STARTED. Opening an item replaces the device list container with the event
 * detail screen.
 */
package com.raltebex.app.ui.notifications

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.data.notifications.NotificationsContract
import com.raltebex.app.databinding.FragmentNotificationCenterBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventListGrouping
import com.raltebex.app.ui.events.EventTypeLabel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.launch

/** Notification center with read-state and event-type filters. */
class NotificationCenterFragment : Fragment(R.layout.fragment_notification_center) {

    /**
     * Scoped to this fragment and built by the shared factory in NotificationViewModels, so it
     * survives view recreation while the fragment lives.
     */
    private val viewModel: NotificationCenterViewModel by viewModels {
        NotificationViewModels.centerFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentNotificationCenterBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.notifications_title,
            navigationContentDescriptionRes = R.string.notifications_back,
            onNavigate = { parentFragmentManager.popBackStack() },
        )

        // The cast requires the application object to be RaltebexApplication; any other
        // application class throws ClassCastException here.
        val thumbs = DeviceThumbnailLoader(
            (requireActivity().application as RaltebexApplication).devicesContainer.imageClient,
        )
        // The adapter receives the view lifecycle scope, so coroutines it starts there are
        // cancelled when the view is destroyed. The open callback receives deviceId first, while
        // openEventDetail takes eventId first, so the arguments are swapped here on purpose.
        val adapter = NotificationListAdapter(
            viewLifecycleOwner.lifecycleScope,
            thumbnailLoader = thumbs,
            onMarkRead = { item -> viewModel.markRead(item) },
            onOpenEvent = { deviceId, eventId -> openEventDetail(eventId, deviceId) },
        )
        binding.listNotifications.layoutManager = LinearLayoutManager(requireContext())
        binding.listNotifications.adapter = adapter

        // Pulling to refresh runs the same two loads as the start of each STARTED cycle.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
            viewModel.loadDeviceTimeZones()
        }
        binding.swipeRefresh.applyMaterialColors()
        binding.buttonLoadMore.setOnClickListener { viewModel.loadMore() }

        binding.appBar.topAppBar.inflateMenu(R.menu.menu_notification_center)
        // Returning true marks the menu click as handled; other items return false.
        binding.appBar.topAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_mark_all_read -> {
                    viewModel.markAllRead()
                    true
                }
                else -> false
            }
        }

        bindReadStateFilters(binding)
        bindTypeFilters(binding)

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts every time the view returns to STARTED, such as after coming back
            // from event detail, so data reloads each time. collect does not return while the view
            // is started, so both loads must be called before it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.loadDeviceTimeZones()
                viewModel.state.collect { render(binding, adapter, it) }
            }
        }
    }

    private fun bindReadStateFilters(binding: FragmentNotificationCenterBinding) {
        // The group is cleared first, so chips are not duplicated if this runs against a group
        // that already holds views.
        binding.groupReadStateFilter.removeAllViews()
        val inflater = layoutInflater
        NotificationsContract.READ_STATES.forEach { state ->
            val chip = inflater.inflate(
                R.layout.item_event_filter_chip,
                binding.groupReadStateFilter,
                false,
            ) as Chip
            // Any state other than "unread" or "read" gets the All label, and choosing "all" sends
            // a null filter to the view model.
            chip.text = getString(
                when (state) {
                    "unread" -> R.string.notifications_filter_unread
                    "read" -> R.string.notifications_filter_read
                    else -> R.string.notifications_filter_all
                },
            )
            chip.isChecked = state == "all"
            chip.setOnClickListener {
                viewModel.setReadStateFilter(
                    if (state == "all") null else state,
                )
            }
            binding.groupReadStateFilter.addView(chip)
        }
    }

    private fun bindTypeFilters(binding: FragmentNotificationCenterBinding) {
        binding.groupTypeFilter.removeAllViews()
        // The leading chip passes a null type, which clears the type filter, and it starts
        // checked.
        addTypeChip(binding.groupTypeFilter, getString(R.string.notifications_filter_all_types), null, checked = true)
        EventsContract.EVENT_TYPES_FOR_FILTER_CHIPS.forEach { type ->
            val label = EventTypeLabel.notificationCategoryLabel(type)
            // Types whose category label is EventLabel.None get no chip.
            if (label == EventLabel.None) return@forEach
            addTypeChip(binding.groupTypeFilter, EventTypeLabel.text(requireContext(), label), type, checked = false)
        }
    }

    private fun addTypeChip(
        group: ChipGroup,
        label: String,
        typeForFilter: String?,
        checked: Boolean,
    ) {
        val inflater = layoutInflater
        val chip = inflater.inflate(
            R.layout.item_event_filter_chip,
            group,
            false,
        ) as Chip
        chip.text = label
        chip.isChecked = checked
        // Only real types get an icon, so the all-types chip has none.
        typeForFilter?.let { chip.setChipIconResource(EventTypeLabel.symbolFor(it)) }
        chip.setOnClickListener { viewModel.setTypeFilter(typeForFilter) }
        group.addView(chip)
    }

    private fun render(
        binding: FragmentNotificationCenterBinding,
        adapter: NotificationListAdapter,
        state: NotificationCenterUiState,
    ) {
        binding.swipeRefresh.isRefreshing = state.showsLoading
        DevicesErrorText.render(binding.textError, state.displayFailure)
        // The zoning is set on the adapter before the new list is submitted.
        adapter.setZoning(state)
        adapter.submitList(state.renderedItems)

        val tzNote = state.timeZoneNote
        binding.textTzNote.isVisible = tzNote != null
        tzNote?.let { binding.textTzNote.setText(EventListGrouping.Zoning.noteRes(it)) }

        // The empty message appears only after a load has finished with no items, so it stays
        // hidden before the first result arrives.
        binding.textEmpty.isVisible = state.loaded && state.items.isEmpty()

        // This depends only on the constant EVENT_TYPES and not on state, so every render gets the
        // same result.
        val needsDisclaimer = EventTypeLabel.requiresFireDisclaimer(EventsContract.EVENT_TYPES)
        binding.textFireDisclaimer.isVisible = needsDisclaimer
        if (needsDisclaimer) {
            binding.textFireDisclaimer.text = getString(
                R.string.events_fire_disclaimer,
                getString(R.string.app_name),
            )
        }

        binding.textUnreadCount.isVisible = state.unreadCount != null
        state.unreadCount?.let {
            binding.textUnreadCount.text = getString(R.string.notifications_unread_count, it)
        }

        // The button is shown while another page cursor exists. It is disabled during a page load,
        // so repeated taps do not start a second load.
        binding.buttonLoadMore.isVisible = state.nextCursor != null
        binding.buttonLoadMore.isEnabled = !state.loadingMore
        // Uses a safe call, so a menu without this item is skipped, and the item is disabled while
        // a write is in progress.
        binding.appBar.topAppBar.menu.findItem(R.id.action_mark_all_read)?.isEnabled = !state.writing
    }

    /**
     * The transaction is added to the back stack, so pressing back pops the detail screen and
     * returns to this list.
     */
    private fun openEventDetail(eventId: String, deviceId: String) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, EventDetailFragment.newInstance(eventId, deviceId))
            .addToBackStack(null)
            .commit()
    }
}
