package com.raltebex.app.data.events

import java.util.Locale

/** `time_from`/`time_to` wire 형식 = `HH:MM`, 한 칸 = 30분. */
data class EventTimeRange(val start: Int, val end: Int) {
    init {
        // Each step is 30 minutes. start is 0..47, end is 1..48, and a range is never empty. For
        // example, 18..20 means 09:00 to 10:00.
        require(start in 0..47 && end in 1..48 && start < end)
    }

    val isFullDay: Boolean get() = start == 0 && end == 48

    /** 경계값(시작 0, 끝 48)은 null, 그 외 `HH:MM`. */
    val timeFrom: String? get() = if (start == 0) null else wireTime(start)
    val timeTo: String? get() = if (end == 48) null else wireTime(end)

    /**
     * Step 19 gives 19 / 2 = 9 hours and 19 % 2 * 30 = 30 minutes, so "09:30". Locale.ROOT keeps
     * the digits ASCII.
     */
    private fun wireTime(step: Int): String = "%02d:%02d".format(Locale.ROOT, step / 2, (step % 2) * 30)
}
