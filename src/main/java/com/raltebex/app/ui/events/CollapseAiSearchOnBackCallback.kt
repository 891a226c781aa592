/*
 * Back-press callback that hides the search view; it starts disabled, so it only takes the back
 * press once something enables it.
 */
package com.raltebex.app.ui.events

import androidx.activity.OnBackPressedCallback

import com.google.android.material.search.SearchView

internal class CollapseAiSearchOnBackCallback(
    private val aiSearchView: SearchView,
) : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
        aiSearchView.hide()
    }
}
