/*
 * Declares Retrofit endpoints for reading and writing per-device settings, plus network
 * commissioning, switching and device commands. Each suspend call takes the full Authorization
 * header value and a device id bound into a relative path resolved against the Retrofit base URL.
 * Because every call returns Response, an HTTP error status does not throw, so callers check the
 * status themselves. The route strings repeat DeviceSettingsContract's PATH_ constants, so a route
 * change needs both edits.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceSettingsApi {
    /**
     * DeviceSettingsContract.playerRotationDegrees rotates the player only when
     * rotation_applied_by is "player": player with rotation 90 gives 90f, device with 90 gives 0f.
     */
    @GET("api/app/devices/{device_id}/video-orientation")
    suspend fun getVideoOrientation(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<VideoOrientationResponse>

    /**
     * Uses PATCH, as fallback mode does, unlike the PUT settings.
     */
    @PATCH("api/app/devices/{device_id}/video-orientation")
    suspend fun patchVideoOrientation(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: VideoOrientationRequest,
    ): Response<VideoOrientationResponse>

    /**
     * The contract's eventNotificationsOn maps the returned mode to the switch: away is true, home
     * and disarmed false, anything else null.
     */
    @GET("api/app/devices/{device_id}/arming-mode")
    suspend fun getArmingMode(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<ArmingModeResponse>

    /**
     * For the event-notification switch, armingModeForEventNotifications yields away for ON and
     * home for OFF, never disarmed; the contract names invalid_arming_mode as a rejection code.
     */
    @PUT("api/app/devices/{device_id}/arming-mode")
    suspend fun putArmingMode(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: ArmingModeRequest,
    ): Response<ArmingModeResponse>

    @GET("api/app/devices/{device_id}/cloud-upload-quality")
    suspend fun getCloudUploadQuality(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<CloudUploadQualityResponse>

    /**
     * The contract lists high and data_saver as values and invalid_cloud_upload_quality as a
     * rejection code.
     */
    @PUT("api/app/devices/{device_id}/cloud-upload-quality")
    suspend fun putCloudUploadQuality(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: CloudUploadQualityRequest,
    ): Response<CloudUploadQualityResponse>

    @GET("api/app/devices/{device_id}/network/fallback-mode")
    suspend fun getFallbackMode(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<FallbackModeResponse>

    /**
     * Contract fallback values are event_priority and data_saver.
     */
    @PATCH("api/app/devices/{device_id}/network/fallback-mode")
    suspend fun patchFallbackMode(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: FallbackModeRequest,
    ): Response<FallbackModeResponse>

    @GET("api/app/devices/{device_id}/signaling-presence")
    suspend fun getSignalingPresence(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<SignalingPresenceResponse>

    /**
     * The contract lists persistent and on_demand as values, schema version 1, and a
     * persistent_signaling capability name.
     */
    @PUT("api/app/devices/{device_id}/signaling-presence")
    suspend fun putSignalingPresence(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SignalingPresenceRequest,
    ): Response<SignalingPresenceResponse>

    /**
     * This response also carries the OSD fields, and getOsdView turns it into an OsdResponse,
     * since this interface has no OSD GET.
     */
    @GET("api/app/devices/{device_id}/localization")
    suspend fun getLocalization(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<LocalizationResponse>

    @PUT("api/app/devices/{device_id}/localization")
    suspend fun putLocalization(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: LocalizationRequest,
    ): Response<LocalizationResponse>

    @GET("api/app/devices/{device_id}/voice-prompt")
    suspend fun getVoicePrompt(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<VoicePromptResponse>

    @PUT("api/app/devices/{device_id}/voice-prompt")
    suspend fun putVoicePrompt(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: VoicePromptRequest,
    ): Response<VoicePromptResponse>

    @GET("api/app/devices/{device_id}/all-motion-events")
    suspend fun getAllMotionEvents(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<AllMotionEventsResponse>

    @PUT("api/app/devices/{id}/osd")
    suspend fun putOsd(
        @Header("Authorization") authorization: String,
        @Path("id") deviceId: String,
        @Body body: OsdRequest,
    ): Response<OsdResponse>

    /**
     * Sends no body; the contract defines a setup_token_id field and the setup_token_required,
     * setup_token_expired and setup_token_not_found errors for direction changes.
     */
    @POST("api/app/devices/{device_id}/network/setup-token")
    suspend fun networkSetupToken(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<NetworkSetupTokenResponse>

    @POST("api/app/devices/{id}/network/commissioning-complete")
    suspend fun networkCommissioningComplete(
        @Header("Authorization") authorization: String,
        @Path("id") deviceId: String,
        @Body body: NetworkCommissioningCompleteRequest,
    ): Response<CommandAcceptedResponse>

    @POST("api/app/devices/{id}/network/fail-safe-arm")
    suspend fun networkFailSafeArm(
        @Header("Authorization") authorization: String,
        @Path("id") deviceId: String,
        @Body body: NetworkFailSafeArmRequest,
    ): Response<CommandAcceptedResponse>

    /**
     * Contract targets are wifi and cellular; failure reasons include network_busy,
     * wifi_join_failed and cellular_switch_failed.
     */
    @POST("api/app/devices/{device_id}/network/switch")
    suspend fun networkSwitch(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: NetworkSwitchRequest,
    ): Response<NetworkSwitchResponse>

    /**
     * Like formatSdCard, it sends no body, so the device id and authorization alone select the
     * target.
     */
    @POST("api/app/devices/{device_id}/factory-reset-local")
    suspend fun factoryResetLocal(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<FactoryResetLocalResponse>

    @POST("api/app/devices/{device_id}/sd-card/format")
    suspend fun formatSdCard(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<SdCardFormatResponse>
}
