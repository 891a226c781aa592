/*
 * Chooses and applies ConstraintSets to an event row's ConstraintLayout. apply picks either a
 * stacked set loaded from a layout resource or a copy of a supplied inline set, based on font
 * scale and two boolean resources. applySelectionHeadline rewires only the name and time views on
 * a clone of the row's current constraints, so it builds on whichever set is applied at that
 * moment. Both methods mark every direct child with VISIBILITY_MODE_IGNORE before applying, so the
 * set does not overwrite visibility the row has set in code.
 */
package com.raltebex.app.ui.events

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.raltebex.app.R

/**
 * Switches event rows between an inline and a stacked ConstraintSet. The stacked
 * layout is used for enlarged font scales and narrow widths.
 */
internal object EventRowLayout {

    /**
     * @param sdSelectionActive when true, the selection-specific narrow-width flag can
     * also force the stacked layout.
     */
    fun apply(
        root: ConstraintLayout,
        stackedLayout: Int,
        inline: ConstraintSet,
        sdSelectionActive: Boolean = false,
    ) {
        // Any font scale above 1 forces the stacked layout whatever the flags say: 1.15 stacks,
        // 1.0 falls through to the resource flags. Because of short-circuiting, the selection flag
        // is only read when sdSelectionActive is true.
        val useStacked =
            root.resources.configuration.fontScale > 1f ||
                root.resources.getBoolean(R.bool.event_row_narrow_width) ||
                (sdSelectionActive &&
                    root.resources.getBoolean(R.bool.sd_event_row_selection_narrow_width))
        val next = if (useStacked) {
            // Loads fresh constraints from the stackedLayout resource on each call, so nothing
            // carries over from a previous apply.
            ConstraintSet().apply { clone(root.context, stackedLayout) }
        } else {
            // Works on a copy, so the visibility-mode changes below never alter the caller's
            // shared inline set.
            ConstraintSet().apply { clone(inline) }
        }
        // With IGNORE, applyTo keeps each child's current visibility instead of resetting it to
        // the value stored in the set.
        root.children.forEach { child -> next.setVisibilityMode(child.id, ConstraintSet.VISIBILITY_MODE_IGNORE) }

        next.applyTo(root)
    }

    /**
     * Places the time next to the headline, baseline-aligned, or, while selection is
     * active, below the headline at full width.
     */
    fun applySelectionHeadline(
        root: ConstraintLayout,
        name: Int,
        time: Int,
        selectionActive: Boolean,
    ) {
        val cs = ConstraintSet()
        // Starts from the constraints currently on the row, so views other than name and time keep
        // their placement.
        cs.clone(root)
        // Clears the old edges first, so the TOP anchor from stacked mode and the BASELINE anchor
        // from inline mode never end up set together.
        cs.clear(name, ConstraintSet.END)
        cs.clear(time, ConstraintSet.START)
        cs.clear(time, ConstraintSet.TOP)
        cs.clear(time, ConstraintSet.BASELINE)
        cs.connect(
            name,
            ConstraintSet.END,
            if (selectionActive) ConstraintSet.PARENT_ID else time,
            if (selectionActive) ConstraintSet.END else ConstraintSet.START,
        )
        // A width of 0 is match-constraint, so the full-width time stretches between its
        // horizontal anchors; inline mode sizes it to its text.
        cs.constrainWidth(time, if (selectionActive) 0 else ConstraintSet.WRAP_CONTENT)
        if (selectionActive) {
            cs.connect(
                time,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            // The time sits below the name, separated by the event_row_text_gap dimension.
            cs.connect(
                time,
                ConstraintSet.TOP,
                name,
                ConstraintSet.BOTTOM,
                root.resources.getDimensionPixelSize(R.dimen.event_row_text_gap),
            )
        } else {
            cs.connect(
                time,
                ConstraintSet.START,
                name,
                ConstraintSet.END,
                root.resources.getDimensionPixelSize(R.dimen.event_row_headline_gap),
            )
            cs.connect(
                time,
                ConstraintSet.BASELINE,
                name,
                ConstraintSet.BASELINE,
            )
        }
        root.children.forEach { child -> cs.setVisibilityMode(child.id, ConstraintSet.VISIBILITY_MODE_IGNORE) }
        cs.applyTo(root)
    }
}
