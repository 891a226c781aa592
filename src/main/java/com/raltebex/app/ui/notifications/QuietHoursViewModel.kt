/*
 * Keeps the quiet-hours editor state in one StateFlow that the screen observes. refresh and save
 * run repository calls in viewModelScope and fold each result into whatever state is current when
 * the result arrives. The editing methods change draft fields synchronously and send nothing.
 * Every window edit goes through mutateWindows, which starts from effectiveWindows and stores the
 * result as draftWindows. save sends a normalized request built from one snapshot and keeps
 * writing set until the reply is applied.
 */
package com.raltebex.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.NotificationsRepository
import com.raltebex.app.data.notifications.QuietHoursContract
import com.raltebex.app.data.notifications.QuietHoursRequest
import com.raltebex.app.data.notifications.QuietHoursTimezoneOption
import com.raltebex.app.data.notifications.QuietHoursWindow
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The phoneTimezone lambda is called once, when the initial state is built. By default it reads
 * the system default zone and labels it through CameraTimeZone.
 */
class QuietHoursViewModel internal constructor(
    private val repository: NotificationsRepository,
    private val phoneTimezone: () -> QuietHoursTimezoneOption = {
        val zoneId = ZoneId.systemDefault()
        QuietHoursTimezoneOption(
            iana = zoneId.id,
            label = CameraTimeZone.platformDisplayName(zoneId.id),
        )
    },
) : ViewModel() {
    private val _state = MutableStateFlow(
        QuietHoursUiState(phoneTimezone = phoneTimezone()),
    )
    val state: StateFlow<QuietHoursUiState> = _state.asStateFlow()

    fun restorePresentation(display: QuietHoursUiState?) {
        // Once loaded is true, restored data is ignored, so it cannot overwrite values fetched
        // from the server. The phone timezone is kept from construction rather than taken from the
        // saved copy.
        if (_state.value.loaded || display == null) return
        _state.value = display.copy(phoneTimezone = _state.value.phoneTimezone)
    }

    fun refresh() {
        // The loading flag is the only guard against overlapping fetches: a second call while one
        // is in flight returns without launching.
        if (_state.value.loading) return
        _state.value = _state.value.copy(loading = true, failure = null)
        viewModelScope.launch {
            // Reads the state again when the result arrives rather than reusing the one captured
            // before launch. On failure the current values are kept, loaded included.
            _state.value = when (val result = repository.getQuietHours()) {
                is DevicesResult.Success -> _state.value
                    .applying(result.data)
                    .copy(loading = false, loaded = true, failure = null)
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value.copy(loading = false, failure = result)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        _state.value = _state.value.copy(draftEnabled = enabled)
    }

    fun addWindow() {
        // canAddWindow decides whether another window may be added. The new window has no days and
        // both ends set to wire(0).
        if (!_state.value.canAddWindow) return
        mutateWindows { windows ->
            windows + QuietHoursWindow(
                days = emptyList(),
                start = QuietHoursTime.wire(0),
                end = QuietHoursTime.wire(0),
            )
        }
    }

    fun removeWindow(index: Int) {
        // An out-of-range index leaves the list as it is.
        mutateWindows { windows ->
            if (index !in windows.indices) windows else windows.filterIndexed { current, _ -> current != index }
        }
    }

    fun toggleDay(index: Int, day: String) {
        if (day !in QuietHoursContract.DAYS) return
        // Unknown day strings are rejected before any change. Toggling adds or removes the day,
        // and normalized restores DAYS order. Since wireDay maps Monday to index 0, adding
        // Monday's string to a window holding Wednesday's gives Monday's first.
        mutateWindows { windows ->
            if (index !in windows.indices) return@mutateWindows windows
            val days = windows[index].days
            val nextDays = if (day in days) days - day else days + day
            windows.toMutableList().also { mutable ->
                mutable[index] = mutable[index].copy(days = QuietHoursWeekdays.normalized(nextDays))
            }
        }
    }

    fun setStart(index: Int, minutes: Int) {
        // Minutes are passed through QuietHoursTime.wire before they are stored. An out-of-range
        // index is ignored, as in removeWindow.
        mutateWindows { windows ->
            if (index !in windows.indices) windows else windows.toMutableList().also { mutable ->
                mutable[index] = mutable[index].copy(start = QuietHoursTime.wire(minutes))
            }
        }
    }

    fun setEnd(index: Int, minutes: Int) {
        mutateWindows { windows ->
            if (index !in windows.indices) windows else windows.toMutableList().also { mutable ->
                mutable[index] = mutable[index].copy(end = QuietHoursTime.wire(minutes))
            }
        }
    }

    fun selectTimezone(iana: String) {
        // An empty id is ignored. Any other string is stored as given, without checking it against
        // the offered options.
        if (iana.isEmpty()) return
        _state.value = _state.value.copy(draftTimezoneIana = iana)
    }

    fun save() {
        val current = _state.value
        // Nothing is sent unless canSave allows it and effectiveEnabled is non-null. The request
        // comes from this snapshot, so edits made during the write are not part of it.
        if (!current.canSave) return
        val enabled = current.effectiveEnabled ?: return
        // Days are normalized once more, so each window goes out in DAYS order with no unknown
        // entries.
        val request = QuietHoursRequest(
            enabled = enabled,
            windows = current.effectiveWindows.map { window ->
                window.copy(days = QuietHoursWeekdays.normalized(window.days))
            },
            timezoneIana = current.draftTimezoneIana,
        )
        _state.value = current.copy(writing = true, failure = null)
        viewModelScope.launch {
            // As in refresh, the reply is applied to the state current on arrival. loaded is left
            // untouched, and on failure the draft fields are kept.
            _state.value = when (val result = repository.putQuietHours(request)) {
                is DevicesResult.Success -> _state.value
                    .applying(result.data)
                    .copy(writing = false, failure = null)
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value.copy(writing = false, failure = result)
            }
        }
    }

    private fun mutateWindows(mutate: (List<QuietHoursWindow>) -> List<QuietHoursWindow>) {
        val current = _state.value
        // draftWindows is written even when the lambda returns its input unchanged.
        _state.value = current.copy(draftWindows = mutate(current.effectiveWindows))
    }
}
