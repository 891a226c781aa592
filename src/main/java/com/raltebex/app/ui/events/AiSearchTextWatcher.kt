/*
 * Copies the text of an editable field into a Material SearchBar after each edit; the other two
 * callbacks do nothing.
 */
package com.raltebex.app.ui.events

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.search.SearchBar

internal class AiSearchTextWatcher(
    private val bar: SearchBar,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }

    /**
     * A null Editable sets the bar to empty text.
     */
    override fun afterTextChanged(s: Editable?) { bar.setText(s?.toString() ?: "") }
}
