/*
 * Runs a search screen where the user types or speaks a query and sees the matching events as rows
 * grouped by day. onViewCreated pairs a Material SearchBar with its SearchView: every edit goes to
 * onQueryChanged, while the keyboard action, a recent entry or a pending query goes through
 * submitQuery. That call fills both widgets, collapses the view and asks the view model to search.
 * While the view is STARTED, each state emission runs render and then renderRecent, and render
 * ends in renderResults, which rebuilds every row from scratch. The thumbnail loader, thumbnail
 * jobs, recent-list snapshot and voice target are tied to the view and are dropped in
 * onDestroyView.
 */
package com.raltebex.app.ui.ai

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.databinding.FragmentSmartSearchBinding
import com.raltebex.app.databinding.ItemEventBinding
import com.raltebex.app.databinding.ItemEventDayHeaderBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.events.EventListAdapter
import com.raltebex.app.ui.events.EventListGrouping
import com.raltebex.app.ui.events.EventRowBinder
import com.raltebex.app.ui.events.EventTypeLabel
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Smart search over a device's stored events. */
class SmartSearchFragment : Fragment(R.layout.fragment_smart_search) {

    /**
     * Scoped to this fragment, so the query, results and failure outlive view recreation, which
     * the restore logic in onViewCreated depends on.
     */
    private val viewModel: SmartSearchViewModel by viewModels { AiViewModels.smartSearchFactory }

    // Bound in onViewCreated, released in onDestroyView.
    private var rowThumbnailLoader: DeviceThumbnailLoader? = null
    /**
     * Holds the jobs returned by EventRowBinder.bind. They are cancelled before each rebuild of
     * the rows and in onDestroyView, so loads started for rows that were removed are stopped.
     */
    private val thumbnailJobs = mutableListOf<Job>()

    /**
     * Holds the last value returned by SmartSearchRecentBinder.bind, which is passed back to it as
     * alreadyRendered. It is reset in onDestroyView because it describes views of the destroyed
     * layout.
     */
    private var renderedRecent: List<String>? = null

    /**
     * While this is null (no view exists), a voice result that arrives late is dropped.
     */
    private var voiceTarget: SearchView? = null

    /**
     * Puts the first recognized text into the search field and moves the cursor to its end;
     * the query is submitted only by an explicit search action.
     */
    private val voiceSearch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // Only the first recognizer candidate is used; missing data or an empty list ends the
            // callback without touching the field.
            val text = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull() ?: return@registerForActivityResult
            val view = voiceTarget ?: return@registerForActivityResult
            // When the view is hidden or still mid-transition, it is opened first so the text
            // lands in the expanded field.
            if (view.currentTransitionState == SearchView.TransitionState.SHOWN) view.setText(text) else {
                view.show()
                view.setText(text)
            }
            // This places the cursor after the last character, for example at index 7 for the text
            // "red car".
            view.editText.setSelection(text.length)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSmartSearchBinding.bind(view)
        val rowThumbnails = DeviceThumbnailLoader(
            client = (requireActivity().application as RaltebexApplication)
                .devicesContainer.imageClient,
        )
        rowThumbnailLoader = rowThumbnails
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.ai_smart_search_title,
            R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }

        val searchBar = binding.searchBar
        val searchView = binding.searchView
        searchView.setupWithSearchBar(searchBar)

        // An empty stored query counts as none, so after recreation only a real earlier query is
        // copied back into both widgets.
        val initialQuery = viewModel.state.value.query.ifEmpty { null }
        if (initialQuery != null) {
            searchBar.setText(initialQuery)
            searchView.setText(initialQuery)
        }

        // Only afterTextChanged reports to the view model, once per edit with the full text; a
        // null Editable is reported as "".
        searchView.editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onQueryChanged(s?.toString().orEmpty())
                }
            },
        )
        // Any editor action submits, because the action id and key event are ignored. Returning
        // false leaves the default handling of the action in place.
        searchView.editText.setOnEditorActionListener { _, _, _ ->
            submitQuery(searchBar, searchView, searchView.text.toString())
            false
        }

        // Back collapses the expanded search view first.
        val collapseOnBack = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = searchView.hide()
        }
        // The callback is registered against viewLifecycleOwner, so it is removed together with
        // the view.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, collapseOnBack)
        // The callback is enabled only in the SHOWN state; in every other state, back passes on to
        // the next handler, such as the back stack.
        searchView.addTransitionListener { _, _, newState ->
            collapseOnBack.isEnabled = newState == SearchView.TransitionState.SHOWN
        }

        // The voice callback writes into this view.
        voiceTarget = searchView
        // The voice action is shown only where VoiceSearch reports it available.
        searchView.inflateMenu(R.menu.menu_smart_search_voice)
        val searchMenu = searchView.toolbar.menu
        searchMenu.findItem(R.id.action_voice_search)?.isVisible =
            VoiceSearch.isAvailable(requireContext())
        // Items other than the voice action return false, so they stay unhandled here.
        searchView.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId != R.id.action_voice_search) return@setOnMenuItemClickListener false
            try {
                // Launching can still fail when no activity resolves the intent; the catch turns
                // that into a hidden action instead of a crash.
                voiceSearch.launch(VoiceSearch.intent())
            } catch (_: ActivityNotFoundException) {
                // Nothing handles the intent after all; hide the action.
                menuItem.isVisible = false
            }
            true
        }

        binding.buttonRecentClear.setOnClickListener {
            // Clearing the history asks for confirmation first.
            SmartSearchRecentBinder.confirmClear(requireContext()) {
                viewModel.clearRecent()
            }
        }

        // A pending query is submitted at once. Otherwise the search view opens only on a fresh
        // creation with no search, no load and no failure yet, so a recreated screen keeps its
        // earlier layout.
        val pendingQuery = viewModel.consumeInitialQuery()
        val current = viewModel.state.value
        if (pendingQuery != null) {
            submitQuery(searchBar, searchView, pendingQuery)
        } else if (
            savedInstanceState == null &&
            !current.searched &&
            !current.loading &&
            current.failure == null
        ) {
            searchView.show()
        }

        // viewModel.start() runs again each time the view re-enters STARTED. Collection stops at
        // STOPPED, so no rendering happens while the view is off screen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.start()
                viewModel.state.collect { state ->
                    render(binding, rowThumbnails, state)
                    renderRecent(binding, state)
                }
            }
        }
    }

    /**
     * Only the rows are rebuilt here, from the current state and without waiting for a new
     * emission. The binding is rebuilt over the existing root, and nothing happens once the view
     * or the loader is gone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val root = view ?: return
        val rowThumbnails = rowThumbnailLoader ?: return
        renderResults(FragmentSmartSearchBinding.bind(root), rowThumbnails, viewModel.state.value)
    }

    override fun onDestroyView() {
        rowThumbnailLoader = null
        // Jobs are cancelled after the loader is dropped, so no new row can pick up the released
        // loader.
        thumbnailJobs.forEach { it.cancel() }
        thumbnailJobs.clear()
        renderedRecent = null
        voiceTarget = null
        super.onDestroyView()
    }

    /**
     * Both widgets receive the text before the view collapses, so the collapsed bar shows what was
     * searched.
     */
    private fun submitQuery(searchBar: SearchBar, searchView: SearchView, value: String) {
        searchBar.setText(value)
        searchView.setText(value)
        searchView.hide()
        viewModel.submitQuery(value)
    }

    private fun renderRecent(binding: FragmentSmartSearchBinding, state: SmartSearchUiState) {
        renderedRecent = SmartSearchRecentBinder.bind(
            binding = binding,
            state = state,
            alreadyRendered = renderedRecent,
            inflater = layoutInflater,
            onTap = { query -> submitQuery(binding.searchBar, binding.searchView, query) },
            onRemove = viewModel::removeRecent,
        )
    }

    private fun render(
        binding: FragmentSmartSearchBinding,
        rowThumbnails: DeviceThumbnailLoader,
        state: SmartSearchUiState,
    ) {
        // A name shows only when the fragment has a deviceId and the name map holds it; a missing
        // or empty name hides the label.
        val deviceName = viewModel.deviceId?.let { state.deviceNames[it] }
        binding.textDeviceName.text = deviceName.orEmpty()
        binding.textDeviceName.isVisible = !deviceName.isNullOrEmpty()

        binding.progressLoading.isVisible = state.showsLoading

        DevicesErrorText.render(binding.textError, state.displayFailure)
        // Only an ApiFailure can carry a wait time; for 30 seconds, the plural resolves with
        // quantity 30 and formats 30 into it.
        val retryAfter = (state.failure as? DevicesResult.ApiFailure)?.retryAfterSeconds
        // The count is both the plural quantity and the format argument.
        binding.textRetryAfter.text = retryAfter?.let {
            resources.getQuantityString(R.plurals.ai_retry_after, it, it)
        }.orEmpty()
        binding.textRetryAfter.isVisible = retryAfter != null

        val echo = state.resultQuery
        binding.textResultQuery.text = echo
            ?.let { getString(R.string.ai_smart_search_results_for, it) }
            .orEmpty()
        // The echo is hidden whenever a failure is present, even if a previous result query
        // remains.
        binding.textResultQuery.isVisible = !echo.isNullOrEmpty() && state.failure == null

        binding.textNoMatches.isVisible = state.showNoMatches
        binding.textTopNNote.isVisible =
            state.renderedItems.isNotEmpty() && state.failure == null

        // Items without an event add a null type to the list passed to requiresFireDisclaimer.
        val eventTypes = state.renderedItems.map { it.event?.eventType }
        val showFireDisclaimer = EventTypeLabel.requiresFireDisclaimer(eventTypes)
        binding.textFireDisclaimer.isVisible = showFireDisclaimer
        if (showFireDisclaimer) {
            binding.textFireDisclaimer.text = getString(
                R.string.events_fire_disclaimer,
                getString(R.string.app_name),
            )
        }

        renderResults(binding, rowThumbnails, state)
    }

    private fun renderResults(
        binding: FragmentSmartSearchBinding,
        rowThumbnails: DeviceThumbnailLoader,
        state: SmartSearchUiState,
    ) {
        // Clearing happens before the zone check, so a state without time zones leaves the
        // container empty rather than stale.
        thumbnailJobs.forEach { it.cancel() }
        thumbnailJobs.clear()
        val container = binding.containerResults
        container.removeAllViews()

        // Rows are rendered only once the device time zones are known.
        val zoning = state.deviceTimeZones ?: return

        // Items without an event are dropped, and the zoning is built from the distinct device ids
        // of the remaining events.
        val events = state.renderedItems.mapNotNull { it.event }
        val zones = EventListGrouping
            .zoning(zoning, events.mapNotNull { it.deviceId }.toSet())

        // Only groups with a day get a header, and its zone comes from the first event of the
        // group; rows of a dayless group are bound with groupedByDay false.
        EventListGrouping.groups(events, zones).forEach { group ->
            group.day?.let { day ->
                val headerBinding = ItemEventDayHeaderBinding
                    .inflate(layoutInflater, container, false)
                headerBinding.textDayHeader.text =
                    EventListAdapter.HeaderViewHolder.headerText(
                        headerBinding.root.context,
                        EventListGrouping.Row.Header(
                            day,
                            zones.zone(group.events.first()),
                        ),
                    )
                // Sorting is not offered on search results.
                headerBinding.buttonSort.visibility = View.GONE
                container.addView(headerBinding.root)
            }
            group.events.forEach { event ->
                val eventBinding = ItemEventBinding
                    .inflate(layoutInflater, container, false)
                // bind returns a Job only when it starts a thumbnail load, and only those jobs are
                // tracked.
                EventRowBinder.bind(
                    binding = eventBinding,
                    event = event,
                    deviceNames = state.deviceNames,
                    scope = viewLifecycleOwner.lifecycleScope,
                    thumbnailLoader = rowThumbnails,
                    groupedByDay = group.day != null,
                    dayZone = zones.zone(event).id,
                )?.let { thumbnailJobs += it }
                EventRowBinder.bindReadState(eventBinding, event)
                // Rows without both IDs cannot open a detail and stay non-interactive.
                val eventId = event.eventId
                val deviceId = event.deviceId
                // An empty id is treated like a missing one.
                if (!eventId.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
                    eventBinding.root.setOnClickListener {
                        openEventDetail(eventId, deviceId)
                    }
                }
                container.addView(eventBinding.root)
            }
        }
    }

    /**
     * The detail replaces the content of device_list_container and is added to the back stack, so
     * back returns to this search.
     */
    private fun openEventDetail(eventId: String, deviceId: String) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, EventDetailFragment.newInstance(eventId, deviceId))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"

        const val ARG_INITIAL_QUERY = "initial_query"

        /**
         * This creates the search for a single device, whose id is stored under ARG_DEVICE_ID.
         */
        fun newInstance(deviceId: String): SmartSearchFragment = SmartSearchFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }

        fun newInstance(): SmartSearchFragment = SmartSearchFragment()

        /**
         * This creates the search with a query stored under ARG_INITIAL_QUERY and no device id.
         */
        fun newInstanceForQuery(initialQuery: String): SmartSearchFragment = SmartSearchFragment().apply {
            arguments = bundleOf(ARG_INITIAL_QUERY to initialQuery)
        }
    }
}
