/*
 * Parses the editor's text fields into a candidate area and compares it with the saved
 * GeofenceArea to tell whether there are unsaved edits.
 */
package com.raltebex.app.ui.geofence

import com.raltebex.app.data.geofence.GeofenceArea

object GeofenceEditorDraft {
    data class PendingArea(
        val latitude: Double,
        val longitude: Double,
        val radiusMeters: Float,
    )

    /**
     * Returns null when either coordinate fails to parse. An unparsable radius falls back to the
     * default instead, so radius "abc" with default 100 gives 100f.
     */
    fun pendingArea(
        latitudeInput: String,
        longitudeInput: String,
        radiusInput: String,
        defaultRadiusMeters: Float,
    ): PendingArea? {
        val latitude = latitudeInput.toDoubleOrNull() ?: return null
        val longitude = longitudeInput.toDoubleOrNull() ?: return null
        return PendingArea(
            latitude = latitude,
            longitude = longitude,
            radiusMeters = radiusInput.toFloatOrNull() ?: defaultRadiusMeters,
        )
    }

    /**
     * A draft that fails to parse reports no changes, and any parsed draft counts as a change when
     * nothing is saved. Otherwise the values compare exactly, so 10.0 against 10.00001 is a
     * change.
     */
    fun hasPendingChanges(
        latitudeInput: String,
        longitudeInput: String,
        radiusInput: String,
        defaultRadiusMeters: Float,
        saved: GeofenceArea?,
    ): Boolean {
        val draft = pendingArea(
            latitudeInput = latitudeInput,
            longitudeInput = longitudeInput,
            radiusInput = radiusInput,
            defaultRadiusMeters = defaultRadiusMeters,
        ) ?: return false
        if (saved == null) return true
        return draft.latitude != saved.latitude ||
            draft.longitude != saved.longitude ||
            draft.radiusMeters != saved.radiusMeters
    }
}
