/*
 * Exposes a device's settings, maintenance and network-switch requests as suspend methods that
 * return a DevicesResult instead of throwing. Each method wraps its plain arguments in a request
 * object where the endpoint takes a body, then hands a lambda to call. Inside call the lambda
 * reads the Authorization header, runs the Retrofit request and turns the reply or any Exception
 * into a DevicesResult. Only the token store holds state, and it is read on every request, so the
 * methods have no required order.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * Settings, troubleshooting and maintenance endpoints of a device. Every call is sent
 * with the stored Bearer token and mapped to a [DevicesResult] by the shared [call].
 */
class DeviceSettingsRepository(
    private val api: DeviceSettingsApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun getArmingMode(deviceId: String): DevicesResult<ArmingModeResponse> =
        call { api.getArmingMode(bearer(), deviceId) }

    suspend fun getVoicePrompt(deviceId: String): DevicesResult<VoicePromptResponse> =
        call { api.getVoicePrompt(bearer(), deviceId) }

    suspend fun getAllMotionEvents(deviceId: String): DevicesResult<AllMotionEventsResponse> =
        call { api.getAllMotionEvents(bearer(), deviceId) }

    suspend fun putVoicePrompt(
        deviceId: String,
        voice: String,
    ): DevicesResult<VoicePromptResponse> = call { api.putVoicePrompt(bearer(), deviceId, VoicePromptRequest(voice)) }

    suspend fun putArmingMode(
        deviceId: String,
        armingMode: String,
    ): DevicesResult<ArmingModeResponse> = call { api.putArmingMode(bearer(), deviceId, ArmingModeRequest(armingMode)) }

    suspend fun getFallbackMode(deviceId: String): DevicesResult<FallbackModeResponse> =
        call { api.getFallbackMode(bearer(), deviceId) }

    suspend fun patchFallbackMode(
        deviceId: String,
        mode: String,
    ): DevicesResult<FallbackModeResponse> = call { api.patchFallbackMode(bearer(), deviceId, FallbackModeRequest(mode)) }

    suspend fun getVideoOrientation(deviceId: String): DevicesResult<VideoOrientationResponse> =
        call { api.getVideoOrientation(bearer(), deviceId) }

    suspend fun patchVideoOrientation(
        deviceId: String,
        rotation: Int,
    ): DevicesResult<VideoOrientationResponse> =
        call { api.patchVideoOrientation(bearer(), deviceId, VideoOrientationRequest(rotation)) }

    suspend fun getCloudUploadQuality(deviceId: String): DevicesResult<CloudUploadQualityResponse> =
        call { api.getCloudUploadQuality(bearer(), deviceId) }

    suspend fun putCloudUploadQuality(
        deviceId: String,
        quality: String,
    ): DevicesResult<CloudUploadQualityResponse> =
        call { api.putCloudUploadQuality(bearer(), deviceId, CloudUploadQualityRequest(quality)) }

    suspend fun getSignalingPresence(deviceId: String): DevicesResult<SignalingPresenceResponse> =
        call { api.getSignalingPresence(bearer(), deviceId) }

    /**
     * The body comes from the request type's of factory rather than its constructor, so any
     * conversion of mode happens there and not in this class.
     */
    suspend fun putSignalingPresence(
        deviceId: String,
        mode: String,
    ): DevicesResult<SignalingPresenceResponse> =
        call { api.putSignalingPresence(bearer(), deviceId, SignalingPresenceRequest.of(mode)) }

    /**
     * The caller builds the whole OsdRequest, and this method forwards it unchanged.
     */
    suspend fun putOsd(
        deviceId: String,
        layout: OsdRequest,
    ): DevicesResult<OsdResponse> = call { api.putOsd(bearer(), deviceId, layout) }

    suspend fun getLocalization(deviceId: String): DevicesResult<LocalizationResponse> =
        call { api.getLocalization(bearer(), deviceId) }

    suspend fun putLocalization(
        deviceId: String,
        timezoneIana: String,
    ): DevicesResult<LocalizationResponse> =
        call { api.putLocalization(bearer(), deviceId, LocalizationRequest(timezoneIana)) }

    suspend fun factoryResetLocal(deviceId: String): DevicesResult<FactoryResetLocalResponse> =
        call { api.factoryResetLocal(bearer(), deviceId) }

    suspend fun formatSdCard(deviceId: String): DevicesResult<SdCardFormatResponse> =
        call { api.formatSdCard(bearer(), deviceId) }

    suspend fun networkSetupToken(deviceId: String): DevicesResult<NetworkSetupTokenResponse> =
        call { api.networkSetupToken(bearer(), deviceId) }

    /**
     * setupTokenId may be null and is put into the request as it is; this class never calls
     * networkSetupToken by itself to obtain a token.
     */
    suspend fun networkSwitch(
        deviceId: String,
        targetUplink: String,
        setupTokenId: String?,
    ): DevicesResult<NetworkSwitchResponse> =
        call {
            api.networkSwitch(bearer(), deviceId, NetworkSwitchRequest(targetUplink, setupTokenId))
        }

    suspend fun networkCommissioningComplete(
        deviceId: String,
        setupTokenId: String,
    ): DevicesResult<CommandAcceptedResponse> =
        call {
            api.networkCommissioningComplete(bearer(), deviceId, NetworkCommissioningCompleteRequest(setupTokenId))
        }

    /**
     * expirySeconds is not checked here, so zero or negative values reach the server.
     */
    suspend fun networkFailSafeArm(
        deviceId: String,
        setupTokenId: String,
        expirySeconds: Int,
    ): DevicesResult<CommandAcceptedResponse> =
        call {
            api.networkFailSafeArm(bearer(), deviceId, NetworkFailSafeArmRequest(setupTokenId, expirySeconds))
        }

    /**
     * The token is read again on every request, so a token stored between two calls is used by the
     * next one. If read returns null, the header holds only the Bearer prefix, and the request is
     * still sent.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken ?: ""}"

    // A successful response with a body becomes Success; any other response becomes ApiFailure
    // with the parsed error and the Retry-After seconds; exceptions go through fromThrown.
    private suspend fun <T : Any> call(block: suspend () -> Response<T>): DevicesResult<T> {
        val response =
            try {
                // bearer() runs inside this lambda, so an exception from the token store is caught
                // here too and goes through fromThrown.
                block()
            } catch (t: Exception) {
                return DevicesResult.fromThrown(t)
            }
        // This second guard covers reading the body, parsing the error body and reading the
        // header, since each of these can throw after the request itself succeeded.
        return try {
            val body = response.body()
            // A 2xx reply whose body is null, such as a 204 No Content, fails this test and
            // becomes an ApiFailure that carries the 204 code.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(
                    response.code(),
                    errorParser.parse(response.errorBody()),
                    response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (t: Exception) {
            DevicesResult.fromThrown(t)
        }
    }
}
