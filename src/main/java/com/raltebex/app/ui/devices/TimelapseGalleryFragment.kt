/*
 * Shows a device's timelapse days as a two-column grid with pull-to-refresh, and opens a player
 * screen when a day is tapped. onViewCreated sets up the app bar, adapter and swipe listener.
 * While the view is at least STARTED, it asks the view model to refresh and passes each emitted
 * state to render. render keeps the two loading indicators apart, switches between the list and
 * the empty message, and hands the days to the adapter.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.raltebex.app.R
import com.raltebex.app.data.devices.TimelapseDay
import com.raltebex.app.databinding.FragmentTimelapseGalleryBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import kotlinx.coroutines.launch

class TimelapseGalleryFragment : Fragment(R.layout.fragment_timelapse_gallery) {

    val viewModel: TimelapseGalleryViewModel by viewModels {
        DeviceViewModels.factory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentTimelapseGalleryBinding.bind(view)
        RaltebexTopAppBar.bind(
            toolbar = binding.appBar.topAppBar,
            titleRes = R.string.timelapse_gallery_title,
            navigationContentDescriptionRes = R.string.device_detail_back,
            onNavigate = { parentFragmentManager.popBackStack() },
        )

        val adapter = TimelapseGalleryAdapter(this::openPlayer)
        binding.listTimelapseDays.layoutManager = GridLayoutManager(requireContext(), GRID_SPAN_COUNT)
        binding.listTimelapseDays.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.swipeRefresh.applyMaterialColors()

        viewLifecycleOwner.lifecycleScope.launch {
            // This block restarts each time the view returns to STARTED, so a refresh runs
            // whenever the screen becomes visible again, and collection stops while it is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { state ->
                    render(binding, adapter, state)
                }
            }
        }
    }

    fun render(
        binding: FragmentTimelapseGalleryBinding,
        adapter: TimelapseGalleryAdapter,
        state: TimelapseGalleryUiState,
    ) {
        // The central spinner shows only for loads not started by a swipe: loading=true with
        // isRefreshing=true hides it, so one indicator shows at a time.
        binding.progress.isVisible = state.loading && !binding.swipeRefresh.isRefreshing
        if (!state.loading) {
            // The swipe indicator is cleared here instead of in the refresh listener, so it stays
            // up until the view model reports the load finished.
            binding.swipeRefresh.isRefreshing = false
        }
        DevicesErrorText.render(binding.textError, state.failure)
        binding.textEmpty.isVisible = state.isEmpty
        // The empty message and the swipe container are never visible together.
        binding.swipeRefresh.isVisible = !state.isEmpty
        adapter.submitList(state.days)
    }

    fun openPlayer(day: TimelapseDay) {
        // Only days with a playable video can be opened.
        if (!TimelapseGalleryItem.isPlayable(day)) return
        // requireNotNull cannot fail here because isPlayable has already rejected null and blank
        // URLs; the back-stack entry lets Back return to this gallery.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                R.id.device_list_container,
                TimelapsePlayerFragment.newInstance(
                    videoUrl = requireNotNull(day.videoUrl),
                    date = day.date,
                ),
            )
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * Key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"
        private const val GRID_SPAN_COUNT = 2
        fun newInstance(deviceId: String) = TimelapseGalleryFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }
}
