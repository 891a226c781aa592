package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer

/**
 * [ViewModelProvider.Factory] instances for the events view models, built with
 * [InitializerViewModelFactoryBuilder]; dependencies are pulled from the containers on
 * [RaltebexApplication].
 */
object EventViewModels {
    /**
     * Each factory registers a single view model class, and requesting any other class from it
     * fails.
     */
    val detailFactory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
        addInitializer(EventDetailViewModel::class) {
            val app = app(this)
            // Needs the saved-state owner keys in the extras. The default extras from an activity
            // or fragment carry them.
            val handle = createSavedStateHandle()
            EventDetailViewModel(
                savedStateHandle = handle,
                eventsRepository = app.eventsContainer.repository,
                devicesRepository = app.devicesContainer.repository,
                aiRepository = app.aiContainer.repository,
                settingsRepository = app.devicesContainer.settingsRepository,
                clipShareFileFetcher = app.eventsContainer.clipShareFileFetcher(app.cacheDir),
                marks = app.eventMarks,
            )
        }
    }.build()

    /** [ViewModelProvider.Factory] for [EventShareLinkViewModel]. */
    val shareLinkFactory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
        addInitializer(EventShareLinkViewModel::class) {
            EventShareLinkViewModel(eventsRepository = app(this).eventsContainer.repository)
        }
    }.build()

    /** [ViewModelProvider.Factory] for the Shared Videos screen's [SharedVideosViewModel]:
     * the events repository plus the device repository. */
    val sharedVideosFactory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
        addInitializer(SharedVideosViewModel::class) {
            val app = app(this)
            SharedVideosViewModel(
                eventsRepository = app.eventsContainer.repository,
                devicesRepository = app.devicesContainer.repository,
            )
        }
    }.build()

    val factory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
        addInitializer(EventListViewModel::class) {
            val app = app(this)
            // Row thumbnails are warmed at the row width with a 16:9 height.
            val thumbnailWidth = app.resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            EventListViewModel(
                savedStateHandle = createSavedStateHandle(),
                eventsRepository = app.eventsContainer.repository,
                devicesRepository = app.devicesContainer.repository,
                clipShareFileFetcher = app.eventsContainer.clipShareFileFetcher(app.cacheDir),
                thumbnailWarmer = ThumbnailWarmer.of(
                    DeviceThumbnailLoader(app.devicesContainer.imageClient),
                    thumbnailWidth,
                    thumbnailWidth * 9 / 16,
                ),
                sortStore = EventSortStore.of(app),
                marks = app.eventMarks,
                listCache = app.eventListCache,
            )
        }
    }.build()

    /**
     * Reads the application from APPLICATION_KEY, which is set in the default creation extras. The
     * cast fails if the running application is not RaltebexApplication.
     */
    private fun app(extras: CreationExtras): RaltebexApplication =
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
}
