package com.raltebex.app.ui.events

import com.raltebex.app.R

/** Why the AI summary has no video reference. */
enum class AiReportUnavailability(val stringRes: Int) {
    /** `generating` / unknown — the report is still being made. */
    GENERATING(R.string.ai_report_unavailable),

    /** `generation_failed` — generation failed. */
    GENERATION_FAILED(R.string.ai_report_failed),

    /** `no_cloud_video` — no cloud video for the analyzed window. */
    NO_CLOUD_VIDEO(R.string.ai_report_no_video),

    ;

    /**
     * Only the two listed wire values have their own entries. "generating", null and any unknown
     * value show the still-generating text.
     */
    companion object {
        /** Unknown/missing values degrade to [GENERATING]. */
        fun fromWireValue(wireValue: String?): AiReportUnavailability = when (wireValue) {
            "generation_failed" -> GENERATION_FAILED
            "no_cloud_video" -> NO_CLOUD_VIDEO
            else -> GENERATING
        }
    }
}
