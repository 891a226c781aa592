/*
 * Wraps the events HTTP endpoints so that callers get a DevicesResult instead of a raw Retrofit
 * Response. Each public method builds an Authorization header from the token store and calls one
 * EventsApi endpoint inside the shared call helper. That helper returns Success only for a
 * successful status with a non-null body, ApiFailure with the parsed error code and Retry-After
 * seconds for any other response, and fromThrown for exceptions. batchReadEvents sends chunked
 * requests and merges their answers, while downloadEventClip repeats the same mapping inline so it
 * can read raw bytes and a filename header.
 */
package com.raltebex.app.data.events

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

/**
 * Keeps no mutable state beyond the injected collaborators, and bearer() runs inside each request
 * block, so every request picks up whatever token is stored at that moment.
 */
class EventsRepository(
    private val api: EventsApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun listEvents(
        deviceId: String? = null,
        eventType: String? = null,
        status: String? = null,
        date: String? = null,
        tz: String? = null,
        cursor: String? = null,
        limit: Int? = null,
        direction: String? = null,
        timeRange: EventTimeRange? = null,
        from: String? = null,
    ): DevicesResult<EventListResponse> = call {
        api.listEvents(
            authorization = bearer(),
            deviceId = deviceId,
            eventType = eventType,
            status = status,
            date = date,
            tz = tz,
            cursor = cursor,
            limit = limit,
            direction = direction,
            // The time range only applies when a specific date is requested.
            timeFrom = if (date != null) timeRange?.timeFrom else null,
            timeTo = if (date != null) timeRange?.timeTo else null,
            from = from,
        )
    }

    suspend fun getEventDaySummary(
        month: String,
        deviceId: String? = null,
        tz: String? = null,
    ): DevicesResult<EventDaySummaryResponse> = call {
        api.getEventDaySummary(
            authorization = bearer(),
            month = month,
            deviceId = deviceId,
            tz = tz,
        )
    }

    suspend fun getEvent(eventId: String, deviceId: String): DevicesResult<AppEvent> = call {
        api.getEvent(authorization = bearer(), eventId = eventId, deviceId = deviceId)
    }

    suspend fun getEventVideo(eventId: String, deviceId: String): DevicesResult<EventVideoResponse> = call {
        api.getEventVideo(authorization = bearer(), eventId = eventId, deviceId = deviceId)
    }

    /**
     * The state-changing calls send deviceId inside a request body object rather than as a
     * separate argument to the API.
     */
    suspend fun markEventRead(eventId: String, deviceId: String): DevicesResult<EventReadResponse> = call {
        api.markEventRead(
            authorization = bearer(),
            eventId = eventId,
            body = EventReadRequest(deviceId = deviceId),
        )
    }

    suspend fun hideEvent(eventId: String, deviceId: String): DevicesResult<EventHideResponse> = call {
        api.hideEvent(
            authorization = bearer(),
            eventId = eventId,
            body = EventHideRequest(deviceId = deviceId),
        )
    }

    /**
     * Only eventId and deviceId are copied from each target; an empty list still sends one request
     * with an empty items list.
     */
    suspend fun batchDeleteEvents(targets: List<EventShareTarget>): DevicesResult<EventBatchDeleteResponse> = call {
        api.batchDeleteEvents(
            authorization = bearer(),
            body = EventBatchDeleteRequest(
                items = targets.map { EventBatchDeleteItem(eventId = it.eventId, deviceId = it.deviceId) },
            ),
        )
    }

    /**
     * An empty items list produces no chunks, so no request is sent and this returns Success with
     * an empty result list and both counts at zero.
     */
    suspend fun batchReadEvents(items: List<EventBatchReadItem>, read: Boolean): DevicesResult<EventBatchReadResponse> {
        val mergedResults = mutableListOf<EventBatchReadResult>()
        var updatedCount = 0
        var failedCount = 0

        // Sends the items in chunks of 1000 and merges the responses; the first failure is returned as is.
        items.chunked(EventsContract.BATCH_READ_MAX_ITEMS).forEach { chunk ->
            val response = call {
                api.batchReadEvents(
                    authorization = bearer(),
                    body = EventBatchReadRequest(
                        items = chunk,
                        read = read,
                    ),
                )
            }

            // For 2500 items in chunks of 1000, a failure on the third request returns that
            // failure and drops the merged data of the first two, even though those chunks were
            // already sent.
            when (response) {
                is DevicesResult.Success -> {
                    // A missing results list or missing counts from the server are treated as
                    // empty and zero, so totals are just the sum over chunks that reported them.
                    mergedResults += response.data.results.orEmpty()
                    updatedCount += response.data.updatedCount ?: 0
                    failedCount += response.data.failedCount ?: 0
                }
                is DevicesResult.ApiFailure -> return response
                is DevicesResult.TransportFailure -> return response
                is DevicesResult.DecodeFailure -> return response
            }
        }

        return DevicesResult.Success(
            EventBatchReadResponse(
                results = mergedResults,
                updatedCount = updatedCount,
                failedCount = failedCount,
            ),
        )
    }

    /**
     * The feedback kind is fixed here, so this method can only report a false alarm.
     */
    suspend fun submitFalseAlarmFeedback(eventId: String, deviceId: String): DevicesResult<EventFeedbackResponse> = call {
        api.submitEventFeedback(
            authorization = bearer(),
            eventId = eventId,
            body = EventFeedbackRequest(deviceId = deviceId, feedback = "false_alarm"),
        )
    }

    suspend fun createEventClipUrl(eventId: String, deviceId: String): DevicesResult<EventClipUrlResponse> = call {
        api.createEventClipUrl(
            authorization = bearer(),
            eventId = eventId,
            body = EventClipRequest(deviceId = deviceId),
        )
    }

    suspend fun createEventShare(
        eventId: String,
        deviceId: String,
        expiresInDays: Int,
    ): DevicesResult<EventShareResponse> = call {
        // expiresInDays goes to the server exactly as given, with no range check on this side.
        api.createEventShare(
            authorization = bearer(),
            eventId = eventId,
            body = EventShareRequest(deviceId = deviceId, expiresInDays = expiresInDays),
        )
    }

    suspend fun listEventShares(
        cursor: String? = null,
        limit: Int? = null,
    ): DevicesResult<EventSharesResponse> = call {
        api.listEventShares(authorization = bearer(), cursor = cursor, limit = limit)
    }

    /**
     * Cannot use call, because the body is a stream that has to be read fully into memory and the
     * filename comes from a response header.
     */
    suspend fun downloadEventClip(eventId: String, deviceId: String): DevicesResult<EventClipDownload> {
        return try {
            val response = api.downloadEventClip(
                authorization = bearer(),
                eventId = eventId,
                body = EventClipRequest(deviceId = deviceId),
            )
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // use closes the response body once all bytes are read, and also when reading
                // throws; an exception here falls through to fromThrown.
                val bytes = body.use { it.bytes() }
                DevicesResult.Success(
                    EventClipDownload(
                        bytes = bytes,
                        filename = parseContentDispositionFilename(response.headers()["Content-Disposition"]),
                    ),
                )
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (exception: Exception) {
            DevicesResult.fromThrown(exception)
        }
    }

    suspend fun revokeEventShare(eventId: String, deviceId: String): DevicesResult<EventShareRevokeResponse> = call {
        api.revokeEventShare(
            authorization = bearer(),
            eventId = eventId,
            body = EventShareRevokeRequest(deviceId = deviceId),
        )
    }

    /**
     * If the store holds no token, the request is still sent, with nothing after the scheme.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    /**
     * A successful status with a null body, for example an empty 204 reply, maps to ApiFailure
     * carrying that status code. A Retry-After header that is not an integer, such as an HTTP
     * date, yields a null retryAfterSeconds.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        return try {
            val response = block()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (exception: Exception) {
            DevicesResult.fromThrown(exception)
        }
    }

    /**
     * Only the quoted form is parsed: for attachment; filename="clip.mp4" the text after the
     * marker is clip.mp4" and the value up to the closing quote is clip.mp4. Unquoted
     * filename=clip.mp4, a missing closing quote, or empty quotes all return null.
     */
    private fun parseContentDispositionFilename(header: String?): String? {
        if (header.isNullOrBlank()) return null
        val marker = "filename=\""
        val start = header.indexOf(marker)
        if (start < 0) return null
        val value = header.substring(start + marker.length)
        val end = value.indexOf('"')
        if (end < 0) return null
        return value.substring(0, end).takeIf { it.isNotEmpty() }
    }
}
