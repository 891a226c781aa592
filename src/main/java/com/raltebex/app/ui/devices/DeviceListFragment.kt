/*
 * Shows the user's devices as a grid whose column count can be switched and is saved, and connects
 * each card's actions to opening live view, device settings, refresh and event-notification
 * arming. onViewCreated builds the adapter, grid and listeners, then starts view-scoped coroutines
 * that watch device state, the badge count, arming state and the device being opened while the
 * view is started. render and renderBadge draw snapshots into the binding. Watchers started in
 * onCreate are tied to the fragment rather than the view, so they keep running while the list's
 * view is replaced by another screen.
 */
package com.raltebex.app.ui.devices

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentDeviceListBinding
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.events.EventTypeLabel
import com.raltebex.app.ui.live.LiveEntryViewModel
import com.raltebex.app.ui.live.LiveViewLaunchSnapshot
import com.raltebex.app.ui.liveview.LiveViewFragment
import com.raltebex.app.ui.notifications.NotificationBadgeViewModel
import com.raltebex.app.ui.notifications.NotificationCenterFragment
import com.raltebex.app.ui.notifications.NotificationViewModels
import com.raltebex.app.ui.pairing.PairingActivity
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class DeviceListFragment : Fragment(R.layout.fragment_device_list) {

    /**
     * Scoped to the activity, so the device state lasts when this fragment is replaced by
     * settings, notifications or live view and shown again.
     */
    internal val viewModel: DeviceListViewModel by activityViewModels { DeviceViewModels.factory }
    /**
     * Scoped to this fragment, unlike the list and arming view models, so it is dropped with the
     * fragment.
     */
    internal val badgeViewModel: NotificationBadgeViewModel by viewModels { NotificationViewModels.badgeFactory }

    /**
     * Current grid mode. It starts at DEFAULT, is replaced by the stored value in onViewCreated,
     * and is read again on each pass of the spacing lambda.
     */
    private var layout: DeviceListLayout = DeviceListLayout.DEFAULT
    /**
     * Assigned in onViewCreated before bindLayoutSwitcher runs, so the switcher callback can
     * always write the user's choice to it.
     */
    private lateinit var layoutStore: DeviceListLayoutStore

    /** Notice shown once, the next time the view is created. */
    internal var pendingOfflineNotice: LiveEntryOfflineNotice? = null

    internal val liveEntryViewModel: LiveEntryViewModel by viewModels { LiveEntryViewModel.factory }
    /**
     * Shares the activity scope and factory with viewModel, so the arming state survives the same
     * fragment replacements.
     */
    internal val armingViewModel: DashboardArmingViewModel by activityViewModels { DeviceViewModels.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceListBinding.bind(view)
        binding.textEmptyBody.text = getString(R.string.devices_empty_body, getString(R.string.app_name))
        val app = requireActivity().application as RaltebexApplication
        val devicesContainer = app.devicesContainer

        // Declared before it is assigned so the onOfflineRefresh callback can refer to the adapter
        // it is being passed to.
        val adapterRef = Ref.ObjectRef<DeviceListAdapter>()
        val adapter = DeviceListAdapter(
            scope = viewLifecycleOwner.lifecycleScope,
            thumbnailLoader = DeviceThumbnailLoader(devicesContainer.imageClient),
            onDeviceClick = { deviceId ->
                val summary = viewModel.state.value.devices.find { it.deviceId == deviceId }
                if (summary != null && liveEntryViewModel.openingDeviceId.value == null) {
                    // The prewarm slot is started for this device before the open request.
                    devicesContainer.liveViewPrewarmSlot.begin(deviceId)
                    liveEntryViewModel.open(
                        deviceId,
                        LiveEntryViewModel.snapshotFromList(summary, deviceId),
                    )
                }
            },
            onOfflineRefresh = {
                adapterRef.element.offlineRefreshing = true
                refreshFromUserAction()
            },
            onSettingsClick = { deviceId ->
                parentFragmentManager.commit {
                    setReorderingAllowed(true)
                    replace(
                        R.id.device_list_container,
                        DeviceSettingsFragment.newInstance(deviceId),
                        "device_settings_root",
                    )
                    addToBackStack(null)
                }
            },
            onArmingToggle = { deviceId, enabled ->
                armingViewModel.setEventNotifications(deviceId, enabled)
            },
            onDeviceVisible = { deviceId ->
                devicesContainer.liveWebrtcPrefetch.prefetch(deviceId)
            },
        )
        adapterRef.element = adapter
        // Reads the saved layout and keeps the store so that later switches can be saved.
        layout = DeviceListLayoutStore(requireContext()).also { layoutStore = it }.layout
        adapter.layout = layout
        val lm = GridLayoutManager(requireContext(), layout.spanCount)
        binding.listDevices.layoutManager = lm
        binding.listDevices.adapter = adapter
        // The lambda reads the layout field each time instead of capturing its value, so spacing
        // follows a switch once decorations are invalidated.
        binding.listDevices.addItemDecoration(DeviceListSpacing { layout })
        bindLayoutSwitcher(binding, adapter, lm)
        // Holds the grid and the adapter reference so it can prefetch visible devices when the app
        // returns to the foreground.
        val foregroundPrefetch = ForegroundPrefetchObserver(this, lm, adapterRef, devicesContainer)
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundPrefetch)
        // The process lifecycle outlives this view; removing the observer when the view is destroyed
        // stops it holding the old grid and adapter after the view is gone.
        viewLifecycleOwner.lifecycle.addObserver(ForegroundPrefetchRemover(foregroundPrefetch))

        // A pull-to-refresh and the offline card's refresh button both go through the same refresh
        // path.
        binding.swipeRefresh.setOnRefreshListener { refreshFromUserAction() }
        binding.swipeRefresh.applyMaterialColors()
        val openPairing = {
            startActivity(Intent(requireContext(), PairingActivity::class.java))
        }
        binding.buttonAddCamera.setOnClickListener { openPairing() }
        binding.buttonAddTopBar.setOnClickListener { openPairing() }
        binding.buttonAccount.setOnClickListener { (requireActivity() as DeviceListActivity).openSettings() }
        binding.buttonNotifications.setOnClickListener {
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.device_list_container, NotificationCenterFragment())
                addToBackStack(null)
            }
        }

        // Badge collection runs only while the view is started and is cancelled below that state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { watchBadge(binding) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { watchArmingState(adapterRef) }
        }

        pendingOfflineNotice?.let { notice ->
            pendingOfflineNotice = null
            ActionFeedback.show(binding.root, notice.text(requireContext()))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { watchOpeningDevice(adapterRef) }
        }

        // A runtime permission is needed to post notifications only from API 33. It is requested
        // only when notifications are currently disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val nm = NotificationManagerCompat.from(requireContext())
            if (!nm.areNotificationsEnabled()) {
                requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Runs once for each view creation, not on each start.
        viewLifecycleOwner.lifecycleScope.launch {
            app.onDeviceListShown()
        }

        // Loading restarts each time the view reaches STARTED and is cancelled when the view drops
        // below it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadDeviceList(this@DeviceListFragment, adapterRef, binding)
            }
        }
    }

    /** Shows the unread count on the bell; hidden when there is no positive count. */
    internal fun renderBadge(
        binding: FragmentDeviceListBinding,
        home: NotificationBadgeViewModel.HomeSnapshot,
    ) {
        // Example: a count of 3 shows "3". A null or 0 count hides the badge and leaves its old
        // text in place.
        val unreadCount = home.unreadCount
        val show = unreadCount != null && unreadCount > 0
        binding.textNotificationBadge.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.textNotificationBadge.text = unreadCount.toString()
        }
    }

    /**
     * These watchers run while the fragment is at least CREATED, so they do not depend on this
     * fragment's view. watchOfflineBlocked runs in its own child coroutine so that
     * watchOpenLiveView can run alongside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch { watchOfflineBlocked() }
                watchOpenLiveView()
            }
        }
    }

    /**
     * Replaces the list with a live view built only from the snapshot's fields. The back stack
     * entry makes Back return to the list.
     */
    internal fun openLiveView(snapshot: LiveViewLaunchSnapshot) {
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            replace(
                R.id.device_list_container,
                LiveViewFragment.newInstance(
                    deviceId = snapshot.deviceId,
                    connectionLabel = snapshot.connectionLabel,
                    capabilities = snapshot.capabilities,
                    role = snapshot.role,
                    control = snapshot.control,
                    onlineState = snapshot.onlineState,
                    batteryPercent = snapshot.batteryPercent,
                    rssiDbm = snapshot.rssiDbm,
                    network = snapshot.network,
                    timezoneIana = snapshot.timezoneIana,
                ),
            )
            addToBackStack(null)
        }
    }

    private fun refreshFromUserAction() {
        armingViewModel.beginRefresh()
        // Passing the arming refresh as the callback pairs it with the beginRefresh above.
        viewModel.refresh(RefreshFromUserAction(armingViewModel))
    }

    internal fun render(
        binding: FragmentDeviceListBinding,
        adapter: DeviceListAdapter,
        state: DeviceListUiState,
    ) {
        // The full-screen spinner shows only during the first load, before anything has loaded. It
        // stays hidden while the swipe spinner is already showing, so two spinners never show at
        // once.
        binding.progress.visibility =
            if (state.loading && !state.loaded && !binding.swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
        // When loading ends, both the swipe spinner and the offline card's refreshing state are
        // cleared, whichever one started the refresh.
        if (!state.loading) {
            binding.swipeRefresh.isRefreshing = false
            adapter.offlineRefreshing = false
        }
        DevicesErrorText.render(binding.textError, state)
        // Neither view shows before the first load finishes. Example: loaded with 0 devices shows
        // the empty group and hides the list and switcher. Loaded with 2 devices does the
        // opposite.
        val showEmpty = state.loaded && state.devices.isEmpty()
        val showList = state.loaded && state.devices.isNotEmpty()
        binding.groupEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        binding.swipeRefresh.visibility = if (showList) View.VISIBLE else View.GONE
        binding.layoutSwitcher.visibility = if (showList) View.VISIBLE else View.GONE
        renderFireDisclaimer(binding, state)
        adapter.submitList(state.devices)
    }

    private fun renderFireDisclaimer(binding: FragmentDeviceListBinding, state: DeviceListUiState) {
        // Only devices for which DeviceCardEvent.make returns an event add an event type. The
        // disclaimer shows when any of those types needs it.
        val eventTypes = state.devices.mapNotNull { DeviceCardEvent.make(it)?.eventType }
        if (EventTypeLabel.requiresFireDisclaimer(eventTypes)) {
            binding.textFireDisclaimer.text =
                getString(R.string.events_fire_disclaimer, getString(R.string.app_name))
            binding.textFireDisclaimer.visibility = View.VISIBLE
            return
        }
        binding.textFireDisclaimer.visibility = View.GONE
    }

    private fun bindLayoutSwitcher(
        binding: FragmentDeviceListBinding,
        adapter: DeviceListAdapter,
        grid: GridLayoutManager,
    ) {
        // On each change, the layout is saved, passed to the adapter, and applied to the column
        // count. Spacing is then recomputed and every item is rebound, so existing cards take the
        // new layout.
        DeviceListLayoutSwitcher.bind(binding.layoutSwitcher, layout) { newLayout ->
            layout = newLayout
            layoutStore.layout = newLayout
            adapter.layout = newLayout
            grid.spanCount = newLayout.spanCount
            binding.listDevices.invalidateItemDecorations()
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
            // Re-bind so the switcher reflects the new selection.
            bindLayoutSwitcher(binding, adapter, grid)
        }
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed, before it is created, as the Activity Result API requires.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // The result is not used.
        }
}
