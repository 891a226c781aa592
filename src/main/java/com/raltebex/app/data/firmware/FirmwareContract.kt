package com.raltebex.app.data.firmware

/**
 * Wire constants of the firmware-update endpoints: request paths, the error token for an
 * already-running update, and the `blocked_reason` / `job.state` vocabularies.
 */
object FirmwareContract {

    /** Firmware status of a device. */
    const val PATH_FIRMWARE = "api/app/devices/{device_id}/firmware"

    /** Starts a firmware update; same device path variable as [PATH_FIRMWARE]. */
    const val PATH_FIRMWARE_UPDATE = "api/app/devices/{device_id}/firmware/update"

    /** The `err` value reported when an update job is already active. */
    const val ERROR_UPDATE_ALREADY_IN_PROGRESS = "update_already_in_progress"

    /** Reasons why an update cannot be started, keyed by their wire value. */
    enum class BlockedReason(val wire: String) {
        /**
         * Matching on wire strings is exact and case-sensitive. Renaming a constant is harmless,
         * but changing a wire string stops that value from parsing.
         */
        DEVICE_CATALOG_INCOMPLETE("device_catalog_incomplete"),
        NO_ARTIFACT("no_artifact"),
        VERSION_UNKNOWN("version_unknown"),
        UP_TO_DATE("up_to_date"),
        DEVICE_OFFLINE("device_offline"),
        BATTERY_LOW("battery_low"),
        /**
         * Distinct from ERROR_UPDATE_ALREADY_IN_PROGRESS. This is a blocked_reason value, while
         * that one arrives as err.
         */
        UPDATE_IN_PROGRESS("update_in_progress"),
        ;

        companion object {
            /** Returns the reason for [value], or null for a null or unknown value. */
            fun fromWire(value: String?): BlockedReason? = entries.firstOrNull { it.wire == value }
        }
    }

    /**
     * The wire `job.state` values. [fromWire] returns null for an unknown value.
     *
     * [isTerminal] marks the states in which the job has finished.
     */
    enum class JobState(val wire: String, val isTerminal: Boolean) {
        /**
         * NONE is not terminal, so an isTerminal check alone cannot tell "no job" from a running
         * one.
         */
        NONE("none", false),
        QUEUED("queued", false),
        DOWNLOADING("downloading", false),
        INSTALLING("installing", false),
        /**
         * Not terminal, so the job is still expected to change state after this.
         */
        BLOCKED_RETRYING("blocked_retrying", false),
        ROLLING_BACK("rolling_back", false),
        SUCCEEDED("succeeded", true),
        FAILED("failed", true),
        REJECTED("rejected", true),
        TIMED_OUT("timed_out", true),
        CANCELED("canceled", true),
        ;

        companion object {
            /**
             * No wire string is null, so a null value always yields null.
             */
            fun fromWire(value: String?): JobState? = entries.firstOrNull { it.wire == value }
        }
    }
}
