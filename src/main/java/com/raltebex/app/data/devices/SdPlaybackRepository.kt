/*
 * Sends SD playback requests for one device, each with a bearer header built from the stored
 * access token, and turns every outcome into a DevicesResult. queryDateSummary, queryClips and
 * stopPlaybackSession go through call, which treats a success status with a non-null body as
 * Success. createPlaybackSession instead checks for status 200 and builds its result from its own
 * arguments. Other responses become ApiFailure with the parsed error code and Retry-After seconds.
 * Any thrown Exception goes to DevicesResult.fromThrown.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * SD 远程回看薄 repo
 *  - queryDateSummary / queryClips / stopPlaybackSession：统一经 call 包装
 *  - createPlaybackSession：HTTP 200 时本地组装 accepted 结果（不读响应 body）
 */
class SdPlaybackRepository(
    private val api: SdPlaybackApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun queryDateSummary(
        deviceId: String,
        month: String,
    ): DevicesResult<SdDateSummaryResponse> = call {
        api.queryDateSummary(
            authorization = bearer(),
            deviceId = deviceId,
            body = SdDateSummaryRequest(month = month),
        )
    }

    suspend fun queryClips(
        deviceId: String,
        startTs: String,
        endTs: String,
        eventTypes: String? = null,
        direction: String? = null,
    ): DevicesResult<SdClipsResponse> = call {
        api.queryClips(
            authorization = bearer(),
            deviceId = deviceId,
            body = SdClipsRequest(
                startTs = startTs,
                endTs = endTs,
                eventTypes = eventTypes,
                direction = direction,
            ),
        )
    }

    suspend fun createPlaybackSession(
        deviceId: String,
        clipId: String,
        offsetMs: Long? = null,
        stream: String? = null,
    ): DevicesResult<SdPlaybackSessionResponse> {
        return try {
            val resp = api.createSession(
                authorization = bearer(),
                deviceId = deviceId,
                body = SdPlaybackSessionRequest(clipId = clipId, stream = stream, offsetMs = offsetMs),
            )
            // Only exactly 200 counts, so a 201 or 204 becomes ApiFailure. The body is never read,
            // so server fields such as webrtcUrl or commandId stay null.
            if (resp.code() == 200) {
                DevicesResult.Success(
                    SdPlaybackSessionResponse(
                        accepted = true,
                        clipId = clipId,
                        stream = stream ?: "main",
                        offsetMs = offsetMs ?: 0L,
                    )
                )
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = resp.code(),
                    errorCode = errorParser.parse(resp.errorBody()),
                    retryAfterSeconds = resp.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (e: Exception) {
            DevicesResult.fromThrown(e)
        }
    }

    suspend fun stopPlaybackSession(deviceId: String): DevicesResult<SdPlaybackStopResponse> = call {
        api.stopSession(
            authorization = bearer(),
            deviceId = deviceId,
            body = SdPlaybackStopRequest(),
        )
    }

    /**
     * With no stored token the header is just "Bearer " and the request is still sent.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        return try {
            val r = block()
            val body = r.body()
            // A success status with no body, such as a 204, falls through to ApiFailure rather
            // than Success.
            if (r.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = r.code(),
                    errorCode = errorParser.parse(r.errorBody()),
                    retryAfterSeconds = r.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (e: Exception) {
            DevicesResult.fromThrown(e)
        }
    }
}
