/*
 * Shows a scrolling list of shared event videos, framed by a header with intro and empty text and
 * by an error footer. User gestures go to SharedVideosViewModel, and its state comes back through
 * render. onViewCreated restores the last displayed state from an activity-scoped presentation
 * model, then wires up the list, swipe refresh and revoke confirmation. While the view is started,
 * it refreshes and collects state. render drives progress, error, empty text, rows and one-shot
 * revoke feedback. When the view is destroyed, the display-only part of the state is saved back to
 * the presentation model.
 */
package com.raltebex.app.ui.events

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentSharedVideosBinding
import com.raltebex.app.databinding.ItemSettingsListFooterErrorBinding
import com.raltebex.app.databinding.ItemSettingsListHeaderBinding
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.SingleViewAdapter
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import kotlinx.coroutines.launch

/** Lists event videos currently shared via a share link; sharing can be revoked per item. */
class SharedVideosFragment : Fragment(R.layout.fragment_shared_videos) {

    internal val viewModel: SharedVideosViewModel by viewModels { EventViewModels.sharedVideosFactory }

    /**
     * Activity-scoped, so it outlives this fragment's view and carries the last shown state across
     * view recreations.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    /**
     * Read by render through a null check, so the header and footer are only touched once they
     * have been set.
     */
    private var views: ListViews? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the first render below, so that render starts from the saved display state.
        viewModel.restorePresentation(presentation.sharedVideos)
        val binding = FragmentSharedVideosBinding.bind(view)

        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.shared_videos_title, R.string.settings_back) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        val devices = (requireActivity().application as RaltebexApplication).devicesContainer
        val thumbnails = DeviceThumbnailLoader(devices.imageClient)
        val adapter = SharedVideosAdapter(
            scope = viewLifecycleOwner.lifecycleScope,
            thumbnailLoader = thumbnails,
            thumbnailUrl = { item -> viewModel.thumbnailUrl(item) },
            onRevoke = { item ->
                EventShareLink.showRevokeConfirm(requireContext()) { viewModel.revoke(item) }
            },
        )
        binding.listSharedVideos.layoutManager = LinearLayoutManager(requireContext())
        val header = ItemSettingsListHeaderBinding.inflate(layoutInflater, binding.listSharedVideos, false)
        SettingsIntro.bind(header.settingsIntro, getString(R.string.shared_videos_intro))
        header.textEmpty.setText(R.string.shared_videos_empty)
        val footer = ItemSettingsListFooterErrorBinding.inflate(layoutInflater, binding.listSharedVideos, false)
        views = ListViews(header, footer)
        binding.listSharedVideos.adapter = ConcatAdapter(
            SingleViewAdapter(header.root),
            adapter,
            SingleViewAdapter(footer.root),
        )
        // Fires on every scroll event that leaves the list unable to scroll further down, not once
        // per reach of the end.
        binding.listSharedVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(1)) viewModel.loadMore()
            }
        })
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()

        // Renders the current value at once, so the restored state shows before collection starts.
        render(binding, adapter, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs each time the view reaches STARTED, so returning to the screen reloads the
                // list; collection continues until the view drops below STARTED.
                viewModel.refresh()
                viewModel.state.collect { render(binding, adapter, it) }
            }
        }
    }

    override fun onDestroyView() {
        // Only the settingsDisplayOnly part of the state is kept for the next view.
        presentation.sharedVideos = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    internal fun render(binding: FragmentSharedVideosBinding, adapter: SharedVideosAdapter, state: SharedVideosUiState) {
        // The initial load (loading true, loaded false) shows progress, and so does paging. A
        // refresh over existing data (loading true, loaded true) does not.
        val showProgress = (state.loading && !state.loaded) || state.loadingMore
        // The bar is hidden while the swipe indicator spins, so the two never show together.
        if (showProgress && !binding.swipeRefresh.isRefreshing) binding.progress.show() else binding.progress.hide()
        // The indicator is only cleared here, never set; the widget sets it when the user pulls.
        if (!state.loading) binding.swipeRefresh.isRefreshing = false

        views?.let { bound ->
            DevicesErrorText.render(bound.footer.textError, state.failure)
            bound.header.textEmpty.visibility = if (state.isEmpty) View.VISIBLE else View.GONE
        }
        adapter.submit(state)

        // A revoke failure message takes priority over the revoked-count receipt. Whichever one is
        // shown is then reported to the view model through resultShown.
        val receipt = DevicesErrorText.format(requireContext(), state.revokeFailure)
            ?: EventShareLink.revokedReceipt(requireContext(), state.revokedCount)
        if (receipt != null) {
            ActionFeedback.show(binding.root, receipt)
            viewModel.resultShown()
        }
    }

    /**
     * Holds the header and footer bindings, which render updates outside the adapter rows.
     */
    private class ListViews(
        val header: ItemSettingsListHeaderBinding,
        val footer: ItemSettingsListFooterErrorBinding,
    )
}
