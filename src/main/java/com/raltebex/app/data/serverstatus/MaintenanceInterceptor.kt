package com.raltebex.app.data.serverstatus

import okhttp3.Interceptor
import okhttp3.Response

/**
 * API 호스트 응답에 계획 점검 헤더가 있으면 HTTP 코드와 무관하게 [onMaintenance]를 호출하고
 * 응답은 그대로 통과시킨다.
 */
class MaintenanceInterceptor(
    private val apiHost: String,
    private val onMaintenance: () -> Unit,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The check reads response headers, so it has to run after proceed.
        val response = chain.proceed(request)
        val planned = MaintenanceClassifier.isPlannedMaintenance(
            requestHost = request.url.host,
            apiHost = apiHost,
            headerValue = response.header(MaintenanceClassifier.HEADER),
        )
        if (planned) {
            // This fires for any status code, even 2xx, and the response still goes through
            // unchanged.
            onMaintenance()
        }
        return response
    }
}
