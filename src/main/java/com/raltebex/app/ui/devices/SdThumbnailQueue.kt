/*
 * Loads thumbnails for SD card clips and publishes them in the loaded StateFlow. setVisible
 * records the clips and launches one cache lookup per clip; each miss goes into cacheMiss and
 * wakes a single worker coroutine. The worker walks the visible clips in list order, queries the
 * repository, may request generation, and polls at a fixed interval until it gets a URL or settles
 * the clip. prefetchReady runs a separate concurrent path that loads only thumbnails whose first
 * query already gives a URL. forget clears a clip from every set and map, so any later result for
 * it is dropped.
 */
package com.raltebex.app.ui.devices

import android.util.Log
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdClipDownloadContract
import com.raltebex.app.data.devices.SdThumbnailContract
import com.raltebex.app.data.devices.SdThumbnailRepository
import com.raltebex.app.data.devices.ThumbnailIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Thumbnail scheduler for SD card clips: serves images from the image source's
 * cache first and otherwise polls the device through the repository until a
 * thumbnail URL is ready.
 *
 * The image type `T` is whatever decoded image the [SdThumbnailImageSource] yields.
 */
class SdThumbnailQueue<T : Any>(
    private val deviceId: String,
    private val repository: SdThumbnailRepository?,
    private val images: SdThumbnailImageSource<T>,
    private val scope: CoroutineScope,
    private val wait: suspend (Long) -> Unit = { delay(it) },
    private val log: (String) -> Unit = { Log.i(LOG_TAG, it) },
) {
    // Written only through update, so additions from the worker, prefetch and cache lookups merge
    // instead of replacing each other.
    private val _loaded = MutableStateFlow<Map<String, T>>(emptyMap())

    /** Resolved images keyed by clip ID. */
    val loaded: StateFlow<Map<String, T>> = _loaded.asStateFlow()

    // Holds at most one worker at a time: startWorkerIfNeeded launches none while this job is
    // active.
    private var worker: Job? = null
    // IDs of the visible clips that shouldRequest accepts, in list order and without duplicates.
    // The poll loop stops as soon as its clip drops out of this list.
    private var onScreen: List<String> = emptyList()
    // Clips whose cache lookup returned null. Only these are candidates for the worker.
    private val cacheMiss = LinkedHashSet<String>()
    // Lookups still in flight. When forget removes an entry here, the lookup's result is
    // discarded.
    private val cacheChecking = LinkedHashSet<String>()
    // Holds only the IDs from the previous prefetchReady call; each call replaces it.
    private var prefetchSeen: Set<String> = emptySet()
    // Clips given up on. Only forget removes them, so until then nextWanted skips them and
    // setVisible does not check the cache for them again.
    private val settled = LinkedHashSet<String>()
    // Latest clip for each ID. fetchBytes and prefetch treat a missing entry as a forgotten clip
    // and store no image for it.
    private val clipsByID = mutableMapOf<String, SdClip>()

    /** Replace the currently visible clip set and reconcile with the image cache. */
    fun setVisible(clips: List<SdClip>) {
        // Every clip is recorded, even one shouldRequest rejects, so fetch can later derive its
        // identity.
        clips.forEach { clipsByID[it.clipId] = it }
        onScreen = clips.filter { SdThumbnailContract.shouldRequest(it.hasThumbnail) }
            .map { it.clipId }
            .distinct()

        // Clips that shouldRequest rejects are checked too, because a cached image can still be
        // shown for them.
        for (clip in clips.distinctBy { it.clipId }) {
            val clipId = clip.clipId
            if (_loaded.value.containsKey(clipId)) continue
            // This skip means a repeated call with the same list launches no new lookups.
            if (clipId in settled || clipId in cacheMiss || clipId in cacheChecking) continue
            // A clip without an identity is never checked and never enters cacheMiss.
            val identity = SdThumbnailContract.cacheIdentity(deviceId, clip) ?: continue
            // The clip is marked before the launch, so a second call made before the coroutine
            // runs skips it.
            cacheChecking += clipId
            scope.launch {
                var stillChecking = false
                val image = try {
                    images.cached(identity)
                } finally {
                    // Clearing in finally removes the marker even if cached throws. remove returns
                    // false when forget already took the entry.
                    stillChecking = cacheChecking.remove(clipId)
                }
                // A clip forgotten while its lookup ran is no longer checking, so its result is dropped.
                if (!stillChecking) return@launch
                if (image != null) {
                    _loaded.update { it + (clipId to image) }
                } else {
                    cacheMiss += clipId
                    // The worker is started here because the lookup runs asynchronously, so the
                    // call at the end of setVisible may run before any miss exists.
                    startWorkerIfNeeded()
                }
            }
        }

        // Picks up clips that missed the cache in earlier calls and are now on screen.
        startWorkerIfNeeded()
    }

    /** Remove images and pending work for clips no longer present in the list. */
    fun forget(clipIds: Set<String>) {
        if (clipIds.isEmpty()) return
        _loaded.update { it - clipIds }
        settled.removeAll(clipIds)
        cacheMiss.removeAll(clipIds)
        cacheChecking.removeAll(clipIds)
        // A running poll loop for a removed clip returns at its next on-screen check.
        onScreen = onScreen.filterNot { it in clipIds }
        clipIds.forEach(clipsByID::remove)
    }

    /** Synchronously return a warm in-memory image for an already cached clip. */
    fun image(clip: SdClip): T? {
        // Checks loaded first, then only the in-memory layer, with no suspension. A hit from
        // memory is not added to loaded.
        _loaded.value[clip.clipId]?.let { return it }
        val identity = SdThumbnailContract.cacheIdentity(deviceId, clip) ?: return null
        return images.memory(identity)
    }

    /** Preload thumbnails for clips that were not passed in the previous call. */
    fun prefetchReady(clips: List<SdClip>) {
        // Example: if the previous call passed [a, b] and this one passes [b, c, c], newClips is
        // [c] and prefetchSeen becomes {b, c}.
        val newClips = clips
            .filterNot { it.clipId in prefetchSeen }
            .distinctBy { it.clipId }
        // The seen set is updated even when there is no repository, so clips seen then are not
        // prefetched later.
        prefetchSeen = clips.map { it.clipId }.toSet()
        val repository = repository ?: return
        if (newClips.isEmpty()) return

        scope.launch {
            prefetch(repository, newClips)
        }
    }

    /** Checks the cache for each clip in turn, then fetches the missing ready thumbnails concurrently. */
    private suspend fun prefetch(repository: SdThumbnailRepository, clips: List<SdClip>): List<Unit> =
        coroutineScope {
            // Cache checks run one after another; only the network work below runs concurrently.
            val pending = mutableListOf<Pair<String, ThumbnailIdentity>>()
            for (clip in clips) {
                clipsByID[clip.clipId] = clip
                if (_loaded.value.containsKey(clip.clipId)) continue
                val identity = SdThumbnailContract.cacheIdentity(deviceId, clip) ?: continue
                val cached = images.cached(identity)
                if (cached != null) {
                    _loaded.update { it + (clip.clipId to cached) }
                } else if (SdThumbnailContract.shouldRequest(clip.hasThumbnail)) {
                    pending += clip.clipId to identity
                }
            }
            // Each pending clip gets one async with a single query and no generation request or
            // polling. Stop, KeepPolling and failures leave the clip unsettled and outside
            // cacheMiss.
            pending.map { (clipId, identity) ->
                async {
                    when (val result = repository.query(deviceId, clipId)) {
                        is DevicesResult.Success -> when (
                            val decision = SdThumbnailContract.pollDecision(result.data)
                        ) {
                            is SdThumbnailContract.PollDecision.Fetch -> {
                                // Unlike fetchBytes, a null image here settles nothing.
                                val image = images.fetch(decision.url, identity)
                                if (image != null) {
                                    _loaded.update {
                                        // An image the worker or the cache already stored is not
                                        // overwritten, and a clip forgotten meanwhile gets none.
                                        if (clipId in it || clipId !in clipsByID) it
                                        else it + (clipId to image)
                                    }
                                }
                            }
                            is SdThumbnailContract.PollDecision.Stop ->
                                Unit
                            SdThumbnailContract.PollDecision.KeepPolling -> Unit
                        }
                        is DevicesResult.ApiFailure, is DevicesResult.TransportFailure,
                        is DevicesResult.DecodeFailure -> Unit
                    }
                }
            }.awaitAll()
        }

    // Returns the first visible clip, in list order, that missed the cache and is neither loaded
    // nor settled.
    private fun nextWanted(): String? = onScreen.firstOrNull { clipID ->
        clipID in cacheMiss && clipID !in _loaded.value && clipID !in settled
    }

    private fun startWorkerIfNeeded() {
        val repository = repository ?: return
        if (worker?.isActive == true) return
        // Checking before the launch means no job is started when there is nothing to do.
        nextWanted() ?: return
        worker = scope.launch {
            try {
                var next: String? = nextWanted()
                while (next != null) {
                    // fetch returns false only when a wait was cancelled, and that ends the loop.
                    // Otherwise the next wanted clip is chosen again after each fetch.
                    if (!fetch(repository, next)) break
                    next = nextWanted()
                }
            } finally {
                // Clearing the field lets a later startWorkerIfNeeded launch a new worker after
                // this one ends or is cancelled.
                worker = null
            }
        }
    }

    private suspend fun fetch(repository: SdThumbnailRepository, clipId: String): Boolean {
        val identity = clipsByID[clipId]
            ?.let { SdThumbnailContract.cacheIdentity(deviceId, it) }
        // A clip with no identity is settled, so nextWanted never picks it again.
        if (identity == null) {
            settle(clipId, "no_identity")
            return true
        }

        when (val query = repository.query(deviceId, clipId)) {
            is DevicesResult.Success -> {
                val state = query.data
                when (val first = SdThumbnailContract.pollDecision(state)) {
                    is SdThumbnailContract.PollDecision.Fetch -> {
                        fetchBytes(clipId, first.url, identity)
                        return true
                    }
                    is SdThumbnailContract.PollDecision.Stop -> {
                        settle(clipId, first.reason ?: "expired")
                        return true
                    }
                    SdThumbnailContract.PollDecision.KeepPolling -> Unit
                }
                // Only when the state has no command status is a generation request sent.
                if (state.commandStatus == null) {
                    // A clip that has left the screen returns without a request. It stays in
                    // cacheMiss and is tried again when it reappears.
                    if (clipId !in onScreen) return true
                    when (val request = repository.request(deviceId, clipId)) {
                        is DevicesResult.Success -> {
                            val readyURL = request.data.url
                            // A successful request that is not ready, or that has an empty URL,
                            // falls through to the polling below.
                            if (request.data.ready == true && !readyURL.isNullOrEmpty()) {
                                fetchBytes(clipId, readyURL, identity)
                                return true
                            }
                        }
                        is DevicesResult.ApiFailure -> {
                            // The error code is used when present. Otherwise a status of 404, for
                            // example, gives the reason "http_404".
                            settle(clipId, request.errorCode ?: "http_${request.httpStatus}")
                            return true
                        }
                        is DevicesResult.TransportFailure,
                        is DevicesResult.DecodeFailure -> {
                            settle(clipId, "transport")
                            return true
                        }
                    }
                }
            }
            is DevicesResult.ApiFailure -> {
                settle(clipId, query.errorCode ?: "http_${query.httpStatus}")
                return true
            }
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                settle(clipId, "transport")
                return true
            }
        }

        // These on-screen checks before and after each wait let a clip that has left the screen
        // stop polling without being settled.
        if (clipId !in onScreen) return true
        try {
            wait(SdThumbnailContract.POLL_INTERVAL_MILLIS)
        } catch (error: CancellationException) {
            return false
        }
        if (clipId !in onScreen) return true
        // This loop ends only on Fetch, Stop, a non-transient API failure, the clip leaving the
        // screen, or cancellation.
        while (true) {
            when (val poll = repository.query(deviceId, clipId)) {
                is DevicesResult.Success -> {
                    when (val decision = SdThumbnailContract.pollDecision(poll.data)) {
                        is SdThumbnailContract.PollDecision.Fetch -> {
                            fetchBytes(clipId, decision.url, identity)
                            return true
                        }
                        is SdThumbnailContract.PollDecision.Stop -> {
                            settle(clipId, decision.reason ?: "expired")
                            return true
                        }
                        SdThumbnailContract.PollDecision.KeepPolling -> Unit
                    }
                }
                is DevicesResult.ApiFailure -> {
                    // API failures that readinessFailureIsTransient accepts keep polling; any
                    // other failure settles the clip.
                    if (!SdClipDownloadContract.readinessFailureIsTransient(true, poll.errorCode)) {
                        settle(clipId, poll.errorCode ?: "http_${poll.httpStatus}")
                        return true
                    }
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> Unit
            }
            if (clipId !in onScreen) return true
            try {
                wait(SdThumbnailContract.POLL_INTERVAL_MILLIS)
            } catch (error: CancellationException) {
                return false
            }
            if (clipId !in onScreen) return true
        }
    }

    private suspend fun fetchBytes(
        clipId: String,
        url: String,
        identity: ThumbnailIdentity,
    ) {
        val image = images.fetch(url, identity)
        // A clip forgotten while its bytes were fetched is dropped.
        if (clipId !in clipsByID) return
        if (image != null) {
            _loaded.update { it + (clipId to image) }
        } else {
            // A null image settles the clip, so the worker does not retry it.
            settle(clipId, "bytes_unavailable")
        }
    }

    private fun settle(clipId: String, reason: String) {
        // Only the reason is logged, not the clip ID.
        log("sd thumbnail settled without image: $reason")
        settled += clipId
    }

    private companion object {
        const val LOG_TAG = "RaltebexSdThumbnail"
    }
}
