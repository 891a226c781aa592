package com.raltebex.app.ui.devices

/** A reported wire value for a settings row, or the reason none is shown. */
internal sealed interface SettingsRowFact {
    /**
     * Only Value carries data; the other cases explain an empty row.
     */
    data class Value(val wire: String) : SettingsRowFact
    data object NotReported : SettingsRowFact
    data object NotSet : SettingsRowFact
    data object Unknown : SettingsRowFact
}
