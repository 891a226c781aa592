package com.raltebex.app.ui.ai

import com.raltebex.app.data.ai.DailySummary
import com.raltebex.app.data.devices.DevicesResult

/**
 * Both empty flags stay false while loading, before the first load or on failure; with a date
 * selected, only the first summary's date is checked against it.
 */
data class DailySummaryUiState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val loaded: Boolean = false,
    val summaries: List<DailySummary> = emptyList(),
    /** 현재 페이지 이후에 더 있으면 채워짐 */
    val nextCursor: String? = null,
    val deviceName: String? = null,
    /** 조회 실패 (빈 목록과 구분). */
    val failure: DevicesResult<*>? = null,
    /** 선택 날짜, null = 날짜 필터 없음 */
    val selectedDate: String? = null,
    /** 현재 달에 요약이 있는 날짜 set */
    val calendarDots: Set<String>? = null,
    /** dots 가 속한 달 */
    val calendarMonth: String? = null,
) {
    /** 진짜 빈 상태 */
    val showEmpty: Boolean
        get() = selectedDate == null && failure == null && !loading && loaded && summaries.isEmpty()

    /** 선택 날짜에 요약 없음 */
    val showsSelectedDayEmpty: Boolean
        get() = selectedDate != null && failure == null && !loading && loaded &&
            summaries.firstOrNull()?.summaryDate != selectedDate
}
