/*
 * Shows a settings screen that lists each device's cached video size, with a clear button per
 * device that asks for confirmation before calling the view model's clear. The fragment's view
 * model is seeded from an activity-scoped presentation holder, rendered once right away, then
 * collected while the view is started. When the view is destroyed, its current state is written
 * back to that holder so the next view starts from it. A header with intro and empty-state text
 * sits ahead of the device rows through a ConcatAdapter.
 */
package com.raltebex.app.ui.settings

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentVideoCacheBinding
import com.raltebex.app.databinding.ItemSettingsListHeaderBinding
import com.raltebex.app.databinding.ItemVideoCacheDeviceBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.SingleViewAdapter
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class VideoCacheFragment : Fragment(R.layout.fragment_video_cache) {
    /**
     * Activity-scoped, so it outlives this fragment's view and carries the video cache state from
     * one view to the next.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    private val viewModel: VideoCacheViewModel by viewModels { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before state is first read below, so the first render reflects whatever this
        // restores.
        viewModel.restorePresentation(presentation.videoCache)
        val binding = FragmentVideoCacheBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.video_cache_title,
            R.string.settings_back,
        ) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Passing confirmClear means a row tap only opens the dialog; clearing happens in the
        // dialog's positive action.
        val adapter = Adapter(::confirmClear)
        binding.listVideoCache.layoutManager = LinearLayoutManager(requireContext())
        val headerBinding = ItemSettingsListHeaderBinding.inflate(
            layoutInflater,
            binding.listVideoCache,
            false,
        )
        SettingsIntro.bind(headerBinding.settingsIntro, getString(R.string.video_cache_intro))
        headerBinding.textEmpty.setText(R.string.video_cache_empty)
        binding.listVideoCache.adapter = ConcatAdapter(
            SingleViewAdapter(headerBinding.root),
            adapter,
        )
        // Rendering the current value here fills the list and empty text within this call, before
        // the collecting coroutine starts.
        adapter.submitList(viewModel.state.value.rows)
        headerBinding.textEmpty.isVisible = viewModel.state.value.showsEmpty
        // Called on every view creation, after the restored state has already been shown.
        viewModel.load()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so the
            // adapter is not updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    adapter.submitList(state.rows)
                    headerBinding.textEmpty.isVisible = state.showsEmpty
                }
            }
        }
    }

    override fun onDestroyView() {
        // Hand the current state to the shared view model so it is restored with the next view.
        presentation.videoCache = viewModel.state.value
        super.onDestroyView()
    }

    /**
     * Only the positive button calls clear; cancel just dismisses the dialog.
     */
    private fun confirmClear(row: VideoCacheViewModel.Row) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.video_cache_clear_confirm_title, row.name))
            .setMessage(R.string.video_cache_clear_confirm_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.video_cache_clear_confirm_action) { _, _ ->
                viewModel.clear(row.deviceId)
            }
            .show()
    }

    private class Adapter(
        private val onClear: (VideoCacheViewModel.Row) -> Unit,
    ) : ListAdapter<VideoCacheViewModel.Row, Adapter.Holder>(Diff) {
        class Holder(val binding: ItemVideoCacheDeviceBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemVideoCacheDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = getItem(position)
            holder.binding.textDeviceName.setText(item.name)
            // Gives a short, locale-aware size string, e.g. 1,500,000 bytes shows as about 1.5 MB.
            holder.binding.textCacheSize.text =
                Formatter.formatShortFileSize(holder.itemView.context, item.bytes)
            // The listener is set again on each bind, so a recycled holder clears the row it now
            // shows rather than an earlier one.
            holder.binding.buttonClear.setOnClickListener { onClear(item) }
        }

        private object Diff : DiffUtil.ItemCallback<VideoCacheViewModel.Row>() {
            /**
             * Rows are matched by deviceId, so a new size for the same device updates that row in
             * place instead of removing and inserting it.
             */
            override fun areItemsTheSame(
                a: VideoCacheViewModel.Row,
                b: VideoCacheViewModel.Row,
            ): Boolean =
                a.deviceId == b.deviceId

            /**
             * Relies on Row's equals to decide whether a matched row needs rebinding.
             */
            override fun areContentsTheSame(
                a: VideoCacheViewModel.Row,
                b: VideoCacheViewModel.Row,
            ): Boolean =
                a == b
        }
    }

    private companion object {
        /**
         * Builds the view model from the Application in the creation extras, which the viewModels
         * delegate supplies.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Throws ClassCastException if the application class is not RaltebexApplication.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
                VideoCacheViewModel(
                    devicesRepository = app.devicesContainer.repository,
                    videoCache = app.videoCacheManager,
                    listCache = app.eventListCache,
                )
            }
        }
    }
}
