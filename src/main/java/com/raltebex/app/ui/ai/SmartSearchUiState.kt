package com.raltebex.app.ui.ai

import com.raltebex.app.data.ai.SmartSearchItem
import com.raltebex.app.data.devices.DevicesResult

/**
 * UI state for the Smart Search screen. [searched] drives the no-match message (only after a
 * search has run). [query] is what the input currently holds, [resultQuery] the query the visible
 * results were produced for (null before the first search).
 */
data class SmartSearchUiState(
    val query: String = "",
    val loading: Boolean = false,
    val searched: Boolean = false,
    val resultQuery: String? = null,
    val items: List<SmartSearchItem> = emptyList(),
    val deviceNames: Map<String, String> = emptyMap(),
    val deviceTimeZones: Map<String, String>? = null,
    val deviceTableFailure: DevicesResult<*>? = null,
    val failure: DevicesResult<*>? = null,
    /** Recent-searches list: applied queries. Null until loaded. */
    val recentSearches: List<String>? = null,
) {
    /**
     * A query failure takes precedence over a device-table failure.
     */
    val displayFailure: DevicesResult<*>?
        get() = failure ?: deviceTableFailure
    /**
     * Items are withheld until the device time-zone map has loaded.
     */
    val renderedItems: List<SmartSearchItem>
        get() = if (deviceTimeZones != null) items else emptyList()
    /**
     * The spinner keeps showing while loaded items wait for time zones, unless the device table
     * failed. In that case nothing renders and displayFailure shows instead.
     */
    val showsLoading: Boolean
        get() = loading || (items.isNotEmpty() && deviceTimeZones == null && deviceTableFailure == null)
    /**
     * The empty message after a completed search with no matches. `failure == null` is the
     * guard — the message must not claim a complete result after a failure.
     */
    val showNoMatches: Boolean
        get() = failure == null && !loading && searched && items.isEmpty()

    /** The recent-searches list shows whenever there are stored queries and the input is empty. */
    val showsRecentSearches: Boolean
        get() = query.isEmpty() && recentSearches?.isNotEmpty() == true

    /** The first-use guide: an empty query while the stored set is loaded and empty. */
    val showsSearchGuide: Boolean
        get() = query.isEmpty() && recentSearches?.isEmpty() == true

    /** The search example: shown for an empty query while not loading. */
    val showsSearchExample: Boolean
        get() = query.isEmpty() && !loading
}
