/*
 * Builds the ViewModels for the device screens, wiring each one from the containers held by
 * `RaltebexApplication`. `factory` holds one initializer per ViewModel class, and androidx
 * `viewModelFactory` runs the one whose class the screen asks for. Every initializer first takes
 * the application from `CreationExtras` under `APPLICATION_KEY` and casts it, so these factories
 * work only when the app's `Application` is `RaltebexApplication`. `commandsFactory` and
 * `zonesEditorLiveFactory` are separate factories for a fixed device ID and for a different mute
 * store. The private helpers `newSdClipDownloadViewModel` and `liveViewViewModel` hold
 * construction that more than one initializer shares.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.NetworkCommissioning
import com.raltebex.app.data.devices.SdClipBytesDownloader
import com.raltebex.app.data.firmware.SharedPreferencesFirmwareSubmissionStore
import com.raltebex.app.data.media.EventClipLibrary
import com.raltebex.app.data.media.SdClipLibrary
import com.raltebex.app.liveview.LiveViewClientId
import com.raltebex.app.liveview.LiveViewSession
import com.raltebex.app.liveview.SdPlaybackSession
import com.raltebex.app.ui.common.LiveAudioMuteStore
import com.raltebex.app.ui.common.PlaybackAudioMuteStore
import com.raltebex.app.ui.events.EventSortStore
import com.raltebex.app.ui.firmware.FirmwareUpdateViewModel
import com.raltebex.app.ui.geofence.GeofenceViewModel
import com.raltebex.app.ui.liveview.LiveViewViewModel
import com.raltebex.app.ui.playback.PlaybackTimelineViewModel

/**
 * デバイス関連 ViewModel の Factory 群。依存はすべて `RaltebexApplication` の各コンテナから組む。
 */
internal object DeviceViewModels {

    /**
     * Containers are read only inside each initializer, when a ViewModel is first created, not
     * when this object loads. A requested class with no initializer here cannot be built by this
     * factory.
     */
    val factory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // If the `APPLICATION_KEY` entry is not a `RaltebexApplication`, this cast throws
            // `ClassCastException`. Later casts in the same block read the same entry, so they
            // return the same application.
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            // `liveWebrtcPrefetch` is the same container object that `liveViewViewModel` and each
            // `SdPlaybackSession` receive, so the list screen and the live sessions share it.
            DeviceListViewModel(
                repository = devicesContainer.repository,
                videoCache = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                    .videoCacheManager,
                listCache = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                    .eventListCache,
                webrtcPrefetch = devicesContainer.liveWebrtcPrefetch,
            )
        }
        // Needs only the settings repository, with no `SavedStateHandle`.
        initializer {
            DashboardArmingViewModel(
                settingsRepository =
                    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                        .devicesContainer.settingsRepository,
            )
        }
        // `commandStatusPoller` is the same container instance given to `NetworkCommissioning`,
        // `DeviceCommandsViewModel` and this ViewModel.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            DeviceSettingsViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                settingsRepository = devicesContainer.settingsRepository,
                transferRepository = devicesContainer.transferRepository,
                poller = devicesContainer.commandStatusPoller,
                videoCache = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as RaltebexApplication).videoCacheManager,
                listCache = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as RaltebexApplication).eventListCache,
            )
        }
        // Gets two pollers: `networkTransitionPoller` directly, and `commandStatusPoller` inside a
        // `NetworkCommissioning` built anew for each ViewModel.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            ConnectionTypeViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                settingsRepository = devicesContainer.settingsRepository,
                poller = devicesContainer.networkTransitionPoller,
                commissioning = NetworkCommissioning(
                    devices = devicesContainer.repository,
                    settings = devicesContainer.settingsRepository,
                    commands = devicesContainer.commandStatusPoller,
                ),
            )
        }
        // The submission store is a new instance for each ViewModel, built with the application as
        // its argument.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            FirmwareUpdateViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                firmwareRepository = devicesContainer.firmwareRepository,
                submissionStore = SharedPreferencesFirmwareSubmissionStore(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication,
                ),
            )
        }
        // Reads only the device repository, plus its own saved state.
        initializer {
            DeviceHealthViewModel(
                savedStateHandle = createSavedStateHandle(),
                repository = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                    .devicesContainer.repository,
            )
        }
        // Uses `recordingPolicyRepository`, which `TimelapseConfigViewModel` also uses.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            RecordingPolicyViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                recordingRepository = devicesContainer.recordingPolicyRepository,
                settingsRepository = devicesContainer.settingsRepository,
            )
        }
        // Its only repository is the timelapse gallery one.
        initializer {
            TimelapseGalleryViewModel(
                savedStateHandle = createSavedStateHandle(),
                repository = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                    .devicesContainer.timelapseGalleryRepository,
            )
        }
        // `device_id` は SavedStateHandle から読む — 欠落時は IllegalArgumentException。
        // `start_ts` は欠落時に空文字。
        initializer {
            // Reuses the cast from the key, like the other initializers, and hands the application
            // to the shared helper.
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
            // `device_id` comes from the requesting screen's arguments, as exposed through the
            // `SavedStateHandle`. There is no fallback, so creation fails at once when it is
            // absent.
            val deviceId = createSavedStateHandle().get<String>("device_id")
                ?: throw IllegalArgumentException(
                    "device_id is required (Fragment.arguments)",
                )
            // A missing or null `start_ts` becomes the empty string, not an exception, so the
            // download ViewModel can still be built without it.
            val startTs = createSavedStateHandle().get<String>("start_ts").orEmpty()
            // The same helper builds the per-event models in `SdEventListDownloadController`, so
            // both paths wire a download model identically.
            newSdClipDownloadViewModel(application, deviceId, startTs)
        }
        // イベント一覧のイベント単位ダウンロード。ready ファイルはライブラリへ保存する。
        initializer {
            // Builds a controller for an event list, not a single clip download, so the start
            // timestamp is supplied later, per event.
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
            // `device_id` is checked once and then captured by the `newDownloadModel` lambda.
            // Every model the controller creates is therefore for this one device.
            val deviceId = createSavedStateHandle().get<String>("device_id")
                ?: throw IllegalArgumentException(
                    "device_id is required (Fragment.arguments)",
                )
            // One saver is made for each controller and shared by every `saveToLibrary` call it
            // makes.
            val saver = EventClipLibrary.saver(application)
            // `newDownloadModel` builds a fresh `SdClipDownloadViewModel` for each `startTs` it is
            // given. Before a file is saved, `saveToLibrary` asks `videoCacheStore.owns(file)`
            // whether the video cache holds it, and passes that flag with the file and display
            // name.
            SdEventListDownloadController(
                newDownloadModel = { startTs ->
                    newSdClipDownloadViewModel(application, deviceId, startTs)
                },
                saveToLibrary = { file, displayName ->
                    val owns = application.videoCacheStore.owns(file)
                    SdClipLibrary.saveReadyFile(saver, file, displayName, owns)
                },
            )
        }
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            // Width comes from the `event_row_thumbnail_width` dimension in pixels. Height below
            // is that width times 9 divided by 16 in integer math, for example 120 → 1080 / 16 →
            // 67, truncated.
            val thumbnailSizePx = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // The thumbnail warmer, sort store and list cache are all made here from the
            // application. The sort store and list cache bring app-wide state into the ViewModel.
            SdPlaybackViewModel(
                savedStateHandle = createSavedStateHandle(),
                settingsRepository = devicesContainer.settingsRepository,
                sdRepository = devicesContainer.sdPlaybackRepository,
                thumbnailWarmer = ThumbnailWarmer.of(
                    loader = DeviceThumbnailLoader(devicesContainer.imageClient),
                    widthPx = thumbnailSizePx,
                    heightPx = thumbnailSizePx * 9 / 16,
                ),
                devicesRepository = devicesContainer.repository,
                sortStore = EventSortStore.of(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication,
                ),
                listCache = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                    .eventListCache,
            )
        }
        // Uses the same row-width dimension and 16:9 height rule as `SdPlaybackViewModel`, so
        // loads are requested at one size.
        initializer {
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
            val sizePx = application.resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // Gets its own `DeviceThumbnailLoader` over the shared `imageClient`.
            SdThumbnailViewModel(
                savedStateHandle = createSavedStateHandle(),
                repository = application.devicesContainer.sdThumbnailRepository,
                loader = DeviceThumbnailLoader(application.devicesContainer.imageClient),
                reqWidth = sizePx,
                reqHeight = sizePx * 9 / 16,
            )
        }
        // Same thumbnail sizing as the two SD initializers above.
        initializer {
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
            val sizePx = application.resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            // Also gets `videoCacheStore`, the store whose `owns` check the event-list save path
            // uses.
            SdClipDeleteViewModel(
                savedStateHandle = createSavedStateHandle(),
                repository = application.devicesContainer.sdClipDeleteRepository,
                devicesRepository = application.devicesContainer.repository,
                loader = DeviceThumbnailLoader(application.devicesContainer.imageClient),
                reqWidth = sizePx,
                reqHeight = sizePx * 9 / 16,
                videoCache = application.videoCacheStore,
            )
        }
        // SD 再生のセッションは ViewModel が必要時にこの生成子から作る。
        initializer {
            // The container is captured by the `sessionFactory` lambda, so sessions made later
            // still use these container instances.
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                as RaltebexApplication).devicesContainer
            // `sdPlaybackStopLane` is passed both to the ViewModel and to every session it
            // creates, so both sides act on one lane. Each `sessionFactory` call builds a new
            // `SdPlaybackSession` with a fresh client ID made with the `app-sd-viewer-` prefix.
            // The connection factory and session-limit callback come from the ViewModel at that
            // call.
            SdPlaybackPlayerViewModel(
                savedStateHandle = createSavedStateHandle(),
                settingsRepository = devicesContainer.settingsRepository,
                stopLane = devicesContainer.sdPlaybackStopLane,
                devicesRepository = devicesContainer.repository,
                sessionFactory = { connection, onSessionLimit ->
                    SdPlaybackSession(
                        sdRepository = devicesContainer.sdPlaybackRepository,
                        lane = devicesContainer.sdPlaybackStopLane,
                        liveRepository = devicesContainer.liveSessionRepository,
                        clientId = LiveViewClientId.newSessionClientId("app-sd-viewer-"),
                        connectionFactory = connection,
                        onSessionLimit = onSessionLimit,
                        prefetch = devicesContainer.liveWebrtcPrefetch,
                    )
                },
                audioMuteStore = PlaybackAudioMuteStore.of(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication,
                ),
            )
        }
        // Combines the geofence container's repository, area store and monitor with the devices
        // container's repository.
        initializer {
            val geofenceContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                as RaltebexApplication).geofenceContainer
            // The device list comes from `devicesContainer`, not from the geofence container.
            GeofenceViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as RaltebexApplication).devicesContainer.repository,
                geofenceRepository = geofenceContainer.repository,
                areaStore = geofenceContainer.areaStore,
                monitor = geofenceContainer.monitor,
            )
        }
        // Builds the same `LiveViewViewModel` class as `zonesEditorLiveFactory`. Which mute store
        // it gets depends only on which factory the screen uses: here it is
        // `LiveAudioMuteStore.of(application)`.
        initializer {
            liveViewViewModel(LiveAudioMuteStore.of(
                this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication,
            ))
        }
        // One handle is made and reused for the timeline ViewModel.
        initializer {
            val handle = createSavedStateHandle()
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
            val eventsContainer = application.eventsContainer
            // `playback_face_body` sets the thumbnail height in pixels, and width is height times
            // 16 divided by 9 in integer math, for example 90 → 160 and 100 → 177.
            val faceSizePx = application.resources.getDimensionPixelSize(R.dimen.playback_face_body)
            // The clip-share fetcher is made from the events container and rooted at the app's
            // `cacheDir`.
            PlaybackTimelineViewModel(
                savedStateHandle = handle,
                timelineRepository = application.devicesContainer.timelineRepository,
                eventsRepository = eventsContainer.repository,
                settingsRepository = application.devicesContainer.settingsRepository,
                clipShareFileFetcher = eventsContainer.clipShareFileFetcher(application.cacheDir),
                // 顔枠の高さから 16:9 の幅を決める。
                thumbnailWarmer = ThumbnailWarmer.of(
                    loader = DeviceThumbnailLoader(application.devicesContainer.imageClient),
                    widthPx = faceSizePx * 16 / 9,
                    heightPx = faceSizePx,
                ),
            )
        }
        // The zones repository sits beside the device and settings repositories from the same
        // container.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            DetectionZonesViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                settingsRepository = devicesContainer.settingsRepository,
                zonesRepository = devicesContainer.detectionZonesRepository,
            )
        }
        // Shares `recordingPolicyRepository` with `RecordingPolicyViewModel`.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            TimelapseConfigViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = devicesContainer.repository,
                recordingRepository = devicesContainer.recordingPolicyRepository,
            )
        }
    }

    /**
     * 端末単位のコマンド編集用 Factory。端末 ID はホスト側から渡す。
     */
    fun commandsFactory(deviceId: String): ViewModelProvider.Factory = viewModelFactory {
        // `deviceId` comes from the closure around `commandsFactory`, not from a
        // `SavedStateHandle`. Each call to `commandsFactory` returns a factory tied to one device.
        initializer {
            val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
                .devicesContainer
            // Shares `commandStatusPoller` with the settings and connection-type ViewModels.
            DeviceCommandsViewModel(
                deviceId = deviceId,
                commandsRepository = devicesContainer.commandsRepository,
                poller = devicesContainer.commandStatusPoller,
                devicesRepository = devicesContainer.repository,
            )
        }
    }

    /**
     * Shared by the single-clip initializer and the event-list controller. Each call makes a new
     * `SdClipBytesDownloader`, while the repository, cancel lane, settings, devices and video
     * cache all come from the application's shared containers. `startTs` is passed through
     * unchanged, so it may be empty.
     */
    private fun newSdClipDownloadViewModel(
        app: RaltebexApplication,
        deviceId: String,
        startTs: String,
    ): SdClipDownloadViewModel =
        SdClipDownloadViewModel(
            deviceId = deviceId,
            repository = app.devicesContainer.sdClipDownloadRepository,
            cancelLane = app.devicesContainer.sdClipDownloadCancelLane,
            downloader = SdClipBytesDownloader(),
            settingsRepository = app.devicesContainer.settingsRepository,
            devicesRepository = app.devicesContainer.repository,
            cacheDir = app.cacheDir,
            videoCache = app.videoCacheStore,
            startTs = startTs,
        )

    /** 検出ゾーン編集画面のライブビュー用 Factory(専用の音声ミュートストアを使う)。 */
    val zonesEditorLiveFactory: ViewModelProvider.Factory = viewModelFactory {
        // Separate from the `LiveViewViewModel` initializer in `factory` so the zones editor can
        // use `DetectionZonesEditorLiveAudio.muteStore()`. Everything else is built the same way
        // by `liveViewViewModel`.
        initializer {
            // Only the mute store differs from the main live view.
            liveViewViewModel(DetectionZonesEditorLiveAudio.muteStore())
        }
    }

    /** ライブビューア ViewModel の生成(セッション生成子を注入する)。 */
    private fun CreationExtras.liveViewViewModel(
        audioMuteStore: LiveAudioMuteStore,
    ): LiveViewViewModel {
        // As an extension on `CreationExtras`, it reads the application and builds the
        // `SavedStateHandle` from whichever factory calls it.
        val devicesContainer = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication)
            .devicesContainer
        // `sessionFactory` gets seven arguments from the ViewModel and makes a new
        // `LiveViewSession` on each call. When `prewarm` is non-null, its client ID and `opening`
        // carry over. When it is null, a fresh client ID is made and `opening` is null.
        // `teardownScope` is given as `exitScope`, so the exit scope comes from the container
        // rather than from the ViewModel.
        return LiveViewViewModel(
            savedStateHandle = createSavedStateHandle(),
            settingsRepository = devicesContainer.settingsRepository,
            sessionFactory = { prewarm, connection, onEntry, onSessionLimit, onTalkbackBusy, onMediaDisconnected, onMediaConnected ->
                LiveViewSession(
                    repository = devicesContainer.liveSessionRepository,
                    statusPoller = devicesContainer.liveSessionStatusPoller,
                    connection = connection,
                    // prewarm があればそのクライアント ID と開始処理を引き継ぐ。
                    clientId = prewarm?.clientId ?: LiveViewClientId.newSessionClientId(),
                    opening = prewarm?.opening,
                    prefetch = devicesContainer.liveWebrtcPrefetch,
                    onEntry = onEntry,
                    onSessionLimit = onSessionLimit,
                    onTalkbackBusy = onTalkbackBusy,
                    onMediaDisconnected = onMediaDisconnected,
                    onMediaConnected = onMediaConnected,
                )
            },
            devicesRepository = devicesContainer.repository,
            exitScope = devicesContainer.teardownScope,
            audioMuteStore = audioMuteStore,
        )
    }
}
