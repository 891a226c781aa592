/*
 * Maps a row's read state to a headline text appearance and an accessibility state description,
 * then applies both to the views. Unread rows get heavier type and announce an unread state, while
 * read rows clear that description.
 */
package com.raltebex.app.ui.events

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.raltebex.app.R

internal object RowReadStatePresentation {

    data class Look(
        val headlineAppearance: Int,
        @StringRes val stateDescription: Int?,
    )

    fun look(isRead: Boolean, compact: Boolean = false): Look =
        when {
            /**
             * compact picks the subheadline styles instead of the headline ones.
             */
            isRead -> Look(
                if (compact) R.style.TextAppearance_Raltebex_SubheadlineRegular
                else R.style.TextAppearance_Raltebex_HeadlineRegular,
                stateDescription = null,
            )
            else -> Look(
                if (compact) R.style.TextAppearance_Raltebex_SubheadlineSemibold
                else R.style.TextAppearance_Raltebex_HeadlineBold,
                R.string.event_row_unread_a11y,
            )
        }

    fun apply(
        node: View,
        headline: TextView,
        isRead: Boolean,
        compact: Boolean = false,
    ) {
        val look = look(isRead, compact)
        TextViewCompat.setTextAppearance(headline, look.headlineAppearance)
        // For read rows this passes null, which clears a description set earlier on the same node.
        ViewCompat.setStateDescription(
            node,
            look.stateDescription?.let { node.context.getString(it) },
        )
    }
}
