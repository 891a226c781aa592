package com.raltebex.app.ui.ai

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent

/**
 * The AI Search voice input: launches the system speech recognizer for dictation into the query
 * field.
 */
object VoiceSearch {
    /** The recognition intent the AI Search voice input launches, using the web-search language model. */
    fun intent(): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)

    /** Whether some system component resolves the recognition intent at all. */
    fun isAvailable(context: Context): Boolean = intent().resolveActivity(context.packageManager) != null
}
