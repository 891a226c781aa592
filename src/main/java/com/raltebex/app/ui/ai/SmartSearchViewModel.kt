/*
 * Drives a smart search screen through one state flow that the UI observes. submit runs start and
 * then search: start loads a device name and time-zone table once, and search marks the state as
 * loading, queries either one device or the whole account, and passes the outcome to apply, which
 * merges it into the state. When a history store is supplied, the init block keeps recentSearches
 * in step with it, and each submitted query is recorded there. When marks is supplied, it receives
 * the events from successful results.
 */
package com.raltebex.app.ui.ai

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltebex.app.data.ai.AiRepository
import com.raltebex.app.data.ai.SmartSearchHistory
import com.raltebex.app.data.ai.SmartSearchPage
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.ui.events.EventListGrouping

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 智能搜索屏 VM。
 *
 * `deviceId == null` ⇒ 跨设备搜索(searchAccount);否则单设备搜索。
 */
class SmartSearchViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val aiRepository: AiRepository,
    private val devicesRepository: DevicesRepository,
    /** 最近搜索记录;null ⇒ 无历史功能。 */
    private val history: SmartSearchHistory? = null,
    /** 命中事件交给 recordCloudEvents;null ⇒ 不记录。 */
    private val marks: EventMarks? = null,
) : ViewModel() {

    /**
     * An empty device_id is treated like a missing one, so it selects an account-wide search.
     */
    val deviceId: String? = savedStateHandle.get<String>("device_id")?.takeIf { it.isNotEmpty() }

    private val _state = MutableStateFlow(SmartSearchUiState())
    val state: StateFlow<SmartSearchUiState> = _state.asStateFlow()

    init {
        if (history != null) {
            viewModelScope.launch {
                // This collection runs for the ViewModel's lifetime. Each emission copies the
                // current state, so it only replaces recentSearches and leaves any search that is
                // in progress untouched.
                history.recent().collect { list -> _state.value = _state.value.copy(recentSearches = list) }
            }
        }
    }

    /** 加载设备名与时区表(仅在时区表尚未加载时)。 */
    fun start() {
        // Only a successful load sets deviceTimeZones, so after a failed load the next start or
        // submit tries again.
        if (_state.value.deviceTimeZones != null) return
        viewModelScope.launch { loadDeviceNames() }
    }

    /**
     * 消费起始查询。
     * 仅处理一次(标记存于 SavedStateHandle);非空才返回。
     */
    fun consumeInitialQuery(): String? {
        if (savedStateHandle.get<Boolean>(KEY_INITIAL_QUERY_CONSUMED) == true) return null
        // The flag is set before the query is read, so a missing or empty initial_query also
        // counts as consumed. The flag is stored in SavedStateHandle, so it survives state
        // restoration.
        savedStateHandle[KEY_INITIAL_QUERY_CONSUMED] = true
        return savedStateHandle.get<String>("initial_query")?.takeIf { it.isNotEmpty() }
    }

    /** 先启动设备名加载,再执行搜索。 */
    fun submit() {
        start()
        search()
    }

    fun onQueryChanged(value: String) {
        _state.value = _state.value.copy(query = value)
    }

    fun search() {
        val s = _state.value
        // This prevents overlapping searches and ignores an empty query. A query of only spaces is
        // not empty, so it is still searched.
        if (s.loading || s.query.isEmpty()) return
        // Earlier items stay visible until the new result arrives, and only the previous failure
        // is cleared.
        _state.value = s.copy(loading = true, failure = null)
        // 提交 search 即记录到最近搜索。
        history?.let { h -> viewModelScope.launch { h.record(s.query) } }
        viewModelScope.launch {
            val result = if (deviceId != null) {
                aiRepository.search(deviceId, s.query)
            } else {
                aiRepository.searchAccount(s.query)
            }
            // The input may have changed while the search ran, so resultQuery comes from the
            // result, not from the current query.
            apply(result)
        }
    }

    /** 填入输入框后执行 [submit]。 */
    fun submitQuery(query: String) {
        onQueryChanged(query)
        submit()
    }

    /** 删除一条最近搜索记录。 */
    fun removeRecent(query: String) {
        history?.let { h -> viewModelScope.launch { h.remove(query) } }
    }

    /** 清空最近搜索。 */
    fun clearRecent() {
        history?.let { h -> viewModelScope.launch { h.clear() } }
    }

    private fun apply(result: DevicesResult<SmartSearchPage>) {
        when (result) {
            is DevicesResult.Success -> {
                // 命中的事件交给 marks 记录。
                marks?.recordCloudEvents(result.data.items.mapNotNull { it.event })
                _state.value = _state.value.copy(
                    loading = false,
                    searched = true,
                    resultQuery = result.data.query,
                    items = result.data.items,
                    failure = null,
                )
            }
            is DevicesResult.ApiFailure ->
                _state.value = _state.value.copy(loading = false, failure = result)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(loading = false, failure = result)
        }
    }

    private suspend fun loadDeviceNames() {
        when (val r = devicesRepository.listDevices()) {
            is DevicesResult.Success -> {
                // 同 id 后项覆盖;跳过空名及与 id 相同的名称。
                val names = linkedMapOf<String, String>()
                for (d in r.data.items.orEmpty()) {
                    val id = d.deviceId ?: continue
                    if (id.isEmpty()) continue
                    val name = d.displayName ?: continue
                    // Example: items (a,"Cam"), (a,"a"), (b,"") give {a=Cam}. The second a is
                    // skipped because its name equals its id, and b is skipped because its name is
                    // empty.
                    if (name.isNotEmpty() && name != id) names[id] = name
                }
                _state.value = _state.value.copy(
                    deviceNames = names,
                    deviceTimeZones = EventListGrouping.deviceTimeZoneTable(r.data.items.orEmpty()),
                    deviceTableFailure = null,
                )
            }
            is DevicesResult.ApiFailure ->
                _state.value = _state.value.copy(deviceTableFailure = r)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(deviceTableFailure = r)
        }
    }

    private companion object {
        const val KEY_INITIAL_QUERY_CONSUMED = "initial_query_consumed"
    }
}
