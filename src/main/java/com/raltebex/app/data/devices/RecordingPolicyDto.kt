/*
 * Converts a ControlV1RecordingPolicy into a RecordingPolicyRequest, but only when every field the
 * request needs is present; otherwise it returns null.
 */
package com.raltebex.app.data.devices

fun ControlV1RecordingPolicy.toRequest(): RecordingPolicyRequest? {
    // Any missing section or field ends the conversion with null instead of giving a partial
    // request. Each ?: return leaves the whole function, even from inside nested constructor
    // arguments.
    val pm = powerMode ?: return null
    val fb = pm.lowBatteryFallback ?: return null
    val a = aov ?: return null
    val s = schedule ?: return null
    // The fallback mode must be present, but the request keeps its own default value.
    if (fb.fallbackMode == null) return null
    return RecordingPolicyRequest(
        powerMode = PowerModeRequest(
            mode = pm.mode ?: return null,
            lowBatteryFallback = LowBatteryFallbackRequest(
                enabled = fb.enabled ?: return null,
                thresholdPercent = fb.thresholdPercent ?: return null,
            ),
        ),
        aov = AovRequest(
            idleFps = a.idleFps ?: return null,
            activeFps = a.activeFps ?: return null,
            qualityProfile = a.qualityProfile ?: return null,
            activeHoldSeconds = a.activeHoldSeconds ?: return null,
        ),
        schedule = ScheduleRequest(
            timezone = s.timezone ?: return null,
            sleepWindows = s.sleepWindows?.map { w ->
                SleepWindowRequest(
                    days = w.days ?: return null,
                    start = w.start ?: return null,
                    end = w.end ?: return null,
                    mode = w.mode ?: return null,
                )
            } ?: return null,
        ),
    )
}
