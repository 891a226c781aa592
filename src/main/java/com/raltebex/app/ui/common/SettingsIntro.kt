/*
 * Sets a settings intro's summary text. A null or empty summary is hidden unless the caller passes
 * a visibility, which is then used as given, even with no text.
 */
package com.raltebex.app.ui.common

import android.view.View
import com.raltebex.app.databinding.IncludeSettingsIntroBinding

object SettingsIntro {
    fun bind(
        intro: IncludeSettingsIntroBinding,
        summary: CharSequence? = null,
        summaryVisibility: Int? = null,
    ) {
        intro.settingsIntroSummary.text = summary
        // An explicit visibility wins; otherwise an empty summary is hidden.
        intro.settingsIntroSummary.visibility =
            summaryVisibility ?: if (summary == null || summary.isEmpty()) View.GONE else View.VISIBLE
    }
}
