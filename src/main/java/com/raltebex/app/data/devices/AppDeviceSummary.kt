/*
 * Describes one device as a JSON summary and maps it through Moshi, with each snake_case key bound
 * to its Kotlin property by a Json annotation. Every property is nullable and has a default, so a
 * key missing from the payload still yields an object instead of failing. The nested summary types
 * are decoded recursively. The single method derives a reduced copy for the case where a list
 * refetch fails.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Because this is a data class, afterFailedListRefetch builds a new instance through copy and
 * leaves the receiver unchanged. The online and is_online keys are read into two separate
 * properties, and nothing here reconciles them. The control and capabilities properties are typed
 * Any, so they hold whatever untyped structure Moshi produces for those keys.
 */
data class AppDeviceSummary(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "timezone_iana") val timezoneIana: String? = null,
    @Json(name = "arming_mode") val armingMode: String? = null,
    @Json(name = "raltebex_device_id") val raltebexDeviceId: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
    val model: String? = null,
    @Json(name = "serial_number") val serialNumber: String? = null,
    val role: String? = null,
    @Json(name = "binding_status") val bindingStatus: String? = null,
    @Json(name = "aws_ready") val awsReady: Boolean? = null,
    @Json(name = "kvs_stream_ready") val kvsStreamReady: Boolean? = null,
    @Json(name = "webrtc_ready") val webrtcReady: Boolean? = null,
    val online: Boolean? = null,
    @Json(name = "is_online") val isOnline: Boolean? = null,
    @Json(name = "online_state") val onlineState: String? = null,
    @Json(name = "active_uplink") val activeUplink: String? = null,
    @Json(name = "wifi_ip_address") val wifiIpAddress: String? = "",
    @Json(name = "connection_label") val connectionLabel: String? = null,
    @Json(name = "network_transition") val networkTransition: NetworkTransition? = null,
    @Json(name = "runtime_sim") val runtimeSim: RuntimeSim? = null,
    @Json(name = "offline_reason") val offlineReason: OfflineReason? = null,
    @Json(name = "metered_fallback_active") val meteredFallbackActive: Boolean? = null,
    @Json(name = "fallback_media_active") val fallbackMediaActive: Boolean? = null,
    val control: Any? = null,
    val capabilities: Any? = null,
    @Json(name = "last_seen_at") val lastSeenAt: String? = null,
    @Json(name = "last_frame_url") val lastFrameUrl: String? = null,
    @Json(name = "last_frame_at") val lastFrameAt: String? = null,
    @Json(name = "last_frame_event_id") val lastFrameEventId: String? = null,
    @Json(name = "last_frame_event_type") val lastFrameEventType: String? = null,
    @Json(name = "cloud_access_summary") val cloudAccessSummary: CloudSummary? = null,
    @Json(name = "cloud_plan_summary") val cloudPlanSummary: CloudSummary? = null,
    @Json(name = "ai_access_summary") val aiAccessSummary: AiAccessSummary? = null,
    val sim: Sim? = null,
    val telemetry: Telemetry? = null,
) {
    // A failed list refetch clears role and capabilities; all other fields are kept.
    fun afterFailedListRefetch(): AppDeviceSummary = copy(
        role = null,
        capabilities = null,
    )
}
