package com.raltebex.app.data.devices

/**
 * Which stream the operator wants for an SD **clip** download.
 *
 * This is only the *requested* choice; whether it is sent at all is decided separately by
 * [SdClipDownloadTarget.resolve].
 */
enum class SdClipDownloadStreamChoice(
    /** Exact `stream` value sent with the clip request. */
    val wireValue: String,
) {
    /**
     * The wire value must equal the stream ids in clip stream lists and size maps, which are
     * compared against it.
     */
    CLEAR(wireValue = "main"),
    FLUENT(wireValue = "sub"),
    ;

    companion object {
        /** Fluent by default, not main. */
        val APP_DEFAULT: SdClipDownloadStreamChoice = FLUENT
    }
}
