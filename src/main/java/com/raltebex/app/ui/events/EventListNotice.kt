/*
 * Builds the optional notice shown after a list action (a library save, a bulk download, a bulk
 * mark or a bulk delete) from that action's outcome. Each factory returns null when no notice
 * should appear. The notice keeps only resource ids and counts, and `text` turns them into a
 * string once a Context is available.
 */
package com.raltebex.app.ui.events

import android.content.Context
import com.raltebex.app.R
import com.raltebex.app.data.events.EventBatchDeleteResponse
import com.raltebex.app.data.events.EventBatchReadResponse
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome

/** Notice shown after a list-level action completes. */
data class EventListNotice(
    val messageRes: Int,
    val quantity: Int? = null,
    val isFailure: Boolean,
    /** Partial bulk success count shown alongside the failure message. */
    val savedQuantity: Int? = null,
) {
    /** The (plural) message, after the saved count when a partial batch also saved some. */
    fun text(context: Context): String {
        val res = context.resources
        // With a quantity, `messageRes` is read as a plurals resource and the count both picks the
        // plural form and fills its placeholder. Without one it is read as a plain string, so a
        // plurals id must always come with a quantity.
        val message = quantity?.let { res.getQuantityString(messageRes, it, it) } ?: context.getString(messageRes)
        // For example, saved 3 and failed 2 gives the "saved" plural for 3, then a space, then the
        // partial-failure plural for 2.
        return savedQuantity?.let { res.getQuantityString(R.plurals.event_bulk_download_saved, it, it) + " " + message } ?: message
    }

    companion object {
        fun forLibrarySave(outcome: LiveSnapshotSaveOutcome): EventListNotice? =
            when (outcome) {
                LiveSnapshotSaveOutcome.Saved ->
                    EventListNotice(R.string.event_download_saved, isFailure = false)
                LiveSnapshotSaveOutcome.SaveFailed ->
                    EventListNotice(R.string.event_download_save_failed, isFailure = true)
                // A denied library yields no notice at all.
                LiveSnapshotSaveOutcome.LibraryDenied -> null
            }

        fun forBulkDownload(
            saved: Int,
            failed: Int,
        ): EventListNotice? {
            // Any failure outranks successes. For example, saved 0 and failed 2 leaves
            // `savedQuantity` null, so the message has no saved prefix.
            return if (failed > 0) {
                EventListNotice(
                    messageRes = R.plurals.event_bulk_download_partial,
                    quantity = failed,
                    isFailure = true,
                    savedQuantity = saved.takeIf { it > 0 },
                )
            } else if (saved > 0) {
                EventListNotice(
                    messageRes = R.plurals.event_bulk_download_saved,
                    quantity = saved,
                    isFailure = false,
                )
            } else {
                // Zero saved and zero failed means nothing to report.
                null
            }
        }

        fun forBulkMark(response: EventBatchReadResponse): EventListNotice? {
            // A missing count, or a count of zero or less, gives no notice, so a fully successful
            // batch stays silent.
            val failed = response.failedCount ?: return null
            if (failed <= 0) return null
            return EventListNotice(
                messageRes = R.plurals.event_bulk_mark_partial,
                quantity = failed,
                isFailure = true,
            )
        }

        fun forBulkDelete(response: EventBatchDeleteResponse): EventListNotice? {
            val failed = response.failedCount ?: return null
            if (failed <= 0) return null
            return EventListNotice(
                messageRes = R.plurals.event_bulk_delete_partial,
                quantity = failed,
                isFailure = true,
            )
        }
    }
}
