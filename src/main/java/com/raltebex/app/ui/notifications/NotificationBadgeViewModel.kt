package com.raltebex.app.ui.notifications

import androidx.lifecycle.ViewModel
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.marks.EventMarks
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The Home bell's unread count, read from the home endpoint. */
class NotificationBadgeViewModel(
    private val devicesRepository: DevicesRepository,
    private val marks: EventMarks? = null,
) : ViewModel() {

    /** A null count means unknown. */
    data class HomeSnapshot(val unreadCount: Int?)

    /**
     * Loads the home snapshot on every collection, so the badge is current each time Home starts.
     * A failed load emits nothing and the badge keeps what it shows.
     */
    val homeSnapshot: Flow<HomeSnapshot> = flow {
        val result = devicesRepository.getHome()
        if (result is DevicesResult.Success) {
            marks?.recordCloudEvents(result.data.latestEvents.orEmpty())
            emit(HomeSnapshot(result.data.unreadNotificationCount))
        }
    }
}
