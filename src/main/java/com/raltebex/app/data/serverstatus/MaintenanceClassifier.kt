package com.raltebex.app.data.serverstatus

/** 헤더 판정: API 호스트 응답의 점검 헤더가 계획 점검 값인지 본다. */
object MaintenanceClassifier {
    const val HEADER = "RALTEBEX-Maintenance"
    const val VALUE = "planned"

    fun isPlannedMaintenance(
        requestHost: String,
        apiHost: String,
        headerValue: String?,
    ): Boolean {
        // The host match ignores case, but the header value must be exactly "planned".
        return requestHost.equals(apiHost, ignoreCase = true) && headerValue == VALUE
    }
}
