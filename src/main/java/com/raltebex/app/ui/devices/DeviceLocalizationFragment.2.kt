package com.raltebex.app.ui.devices

/** The picker is shown only when there are options; it is editable only by the owner while no write is in progress. */
fun timezonePickerPresentation(
    isOwner: Boolean,
    optionCount: Int,
    writing: Boolean,
): TimezonePickerPresentation {
    // A zero or negative count hides the picker, and a hidden picker is never editable, even for
    // the owner.
    if (optionCount <= 0) {
        return TimezonePickerPresentation(false, false)
    }
    return TimezonePickerPresentation(
        true,
        isOwner && !writing,
    )
}
