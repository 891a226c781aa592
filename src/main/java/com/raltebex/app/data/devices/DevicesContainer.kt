package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.AuthContainer
import com.raltebex.app.data.firmware.FirmwareApi
import com.raltebex.app.data.firmware.FirmwareRepository
import com.raltebex.app.liveview.LiveViewPrewarmSlot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

/**
 * [DevicesRepository] family: device list and detail, commands, settings, transfer,
 * recording policy, timelapse gallery, detection zones, firmware, SD playback/download/
 * thumbnail/delete, live session, timeline and the pollers built on top of them.
 *
 * [commandStatusPoller] is the shared poller for device command status.
 */
class DevicesContainer(
    authContainer: AuthContainer,
) {
    /**
     * Only [repository] uses this instance; every other repository gets its own `create` call on
     * the same authenticated Retrofit.
     */
    private val api: DevicesApi =
        authContainer.authenticatedRetrofit.create(DevicesApi::class.java)
    /**
     * Exposed for image loading. It is the auth container's plain client, not the one behind
     * `authenticatedRetrofit`.
     */
    val imageClient: OkHttpClient = authContainer.plainClient

    val repository: DevicesRepository =
        DevicesRepository(
            api = api,
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * This single instance feeds both [commandStatusPoller] and [networkTransitionPoller]. Kotlin
     * runs property initializers in declaration order, so it must stay above both pollers or they
     * receive null.
     */
    val commandsRepository: DeviceCommandsRepository =
        DeviceCommandsRepository(
            api = authContainer.authenticatedRetrofit.create(DeviceCommandsApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    val settingsRepository: DeviceSettingsRepository =
        DeviceSettingsRepository(
            api = authContainer.authenticatedRetrofit.create(DeviceSettingsApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    val transferRepository: DeviceTransferRepository =
        DeviceTransferRepository(
            api = authContainer.authenticatedRetrofit.create(DeviceTransferApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Cloud recording-policy settings.
     */
    val recordingPolicyRepository: RecordingPolicyRepository =
        RecordingPolicyRepository(
            api = authContainer.authenticatedRetrofit.create(RecordingPolicyApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Timelapse gallery reads (folder list and file list).
     */
    val timelapseGalleryRepository: TimelapseGalleryRepository =
        TimelapseGalleryRepository(
            api = authContainer.authenticatedRetrofit.create(TimelapseGalleryApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Detection-zone reads and writes.
     */
    val detectionZonesRepository: DetectionZonesRepository =
        DetectionZonesRepository(
            api = authContainer.authenticatedRetrofit.create(DetectionZonesApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Firmware catalog and OTA, on the same authenticated Retrofit instance as
     * [DevicesRepository].
     */
    val firmwareRepository: FirmwareRepository =
        FirmwareRepository(
            api = authContainer.authenticatedRetrofit.create(FirmwareApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * SD card thumbnails. Uses a 35s read timeout because the request may have to wait
     * for the device to wake up.
     */
    val sdThumbnailRepository: SdThumbnailRepository =
        SdThumbnailRepository(
            api =
                authContainer
                    .authenticatedRetrofitWithReadTimeout(35L)
                    .create(SdThumbnailApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * SD card playback start. Uses a 25s read timeout because the request may have to
     * wait for the device to wake up.
     */
    val sdPlaybackRepository: SdPlaybackRepository =
        SdPlaybackRepository(
            api =
                authContainer
                    .authenticatedRetrofitWithReadTimeout(25L)
                    .create(SdPlaybackApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * SD card clip download, with a 35s read timeout.
     */
    val sdClipDownloadRepository: SdClipDownloadRepository =
        SdClipDownloadRepository(
            api =
                authContainer
                    .authenticatedRetrofitWithReadTimeout(35L)
                    .create(SdClipDownloadApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Shared scope for the SD teardown lanes below.
     */
    val teardownScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Both lanes run on [teardownScope], so this declaration must stay below it. Because that
     * scope has a SupervisorJob, a failure in one lane's child does not cancel the other lane.
     */
    val sdClipDownloadCancelLane =
        SdTeardownLane(teardownScope)

    /**
     * This lane is kept separate from [sdClipDownloadCancelLane], so playback stop and download
     * cancel each get their own lane.
     */
    val sdPlaybackStopLane =
        SdTeardownLane(teardownScope)

    /**
     * SD card clip deletion, with a 35s read timeout.
     */
    val sdClipDeleteRepository: SdClipDeleteRepository =
        SdClipDeleteRepository(
            api =
                authContainer
                    .authenticatedRetrofitWithReadTimeout(35L)
                    .create(SdClipDeleteApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * The status poller, [liveWebrtcPrefetch] and [liveViewPrewarmSlot] all take this instance, so
     * it has to be initialized before them.
     */
    val liveSessionRepository: LiveSessionRepository =
        LiveSessionRepository(
            api = authContainer.authenticatedRetrofit.create(LiveSessionApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * Day-timeline segments and events.
     */
    val timelineRepository: TimelineRepository =
        TimelineRepository(
            api = authContainer.authenticatedRetrofit.create(TimelineApi::class.java),
            tokenStore = authContainer.tokenStore,
            errorParser = authContainer.errorParser,
        )

    /**
     * This poller reads only through [liveSessionRepository].
     */
    val liveSessionStatusPoller: LiveSessionStatusPoller = LiveSessionStatusPoller(liveSessionRepository)

    /**
     * WebRTC prefetch for the live-view warm path, sharing [liveSessionRepository] and the
     * prefetch memory held by [AuthContainer].
     */
    val liveWebrtcPrefetch: LiveWebrtcPrefetch =
        LiveWebrtcPrefetch(
            liveSessionRepository,
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
            authContainer.webrtcPrefetchMemory,
        )

    /**
     * Single live-view prewarm slot, on its own scope and using [liveWebrtcPrefetch].
     */
    val liveViewPrewarmSlot: LiveViewPrewarmSlot =
        LiveViewPrewarmSlot(
            liveSessionRepository,
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
            prefetch = liveWebrtcPrefetch,
        )

    /**
     * This is the one status poller for device commands. Build new command-status consumers on it
     * rather than on a second poller over [commandsRepository].
     */
    val commandStatusPoller: DeviceCommandStatusPoller = DeviceCommandStatusPoller(commandsRepository)

    /**
     * This poller depends on both [repository] and [commandsRepository], so it is declared after
     * both.
     */
    val networkTransitionPoller: NetworkTransitionPoller = NetworkTransitionPoller(repository, commandsRepository)
}
