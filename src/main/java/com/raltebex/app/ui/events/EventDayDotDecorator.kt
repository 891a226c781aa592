/*
 * Puts a colored dot under each day of a Material date picker whose formatted date is in the given
 * set. `initialize` builds the shared drawables from the context's dimensions and theme colors.
 * Until it runs, both compound drawable callbacks return null. Only the date set is parceled, so
 * an instance rebuilt by `CREATOR` has no drawables until `initialize` is called on it.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Parcel
import android.os.Parcelable
import com.raltebex.app.R
import com.google.android.material.color.MaterialColors
import com.google.android.material.datepicker.DayViewDecorator
import java.util.Locale

class EventDayDotDecorator(
    private val isoDatesWithEvents: Set<String>,
) : DayViewDecorator() {
    /**
     * Null until `initialize`, and not restored from a parcel.
     */
    private var drawables: IndicatorDrawables? = null

    override fun initialize(context: Context) {
        drawables = IndicatorDrawables(context)
    }

    /**
     * Returns the same transparent spacer for every day, whatever the arguments, so all day cells
     * get equal top space.
     */
    override fun getCompoundDrawableTop(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        valid: Boolean,
        selected: Boolean,
    ): Drawable? = drawables?.topSpacer

    override fun getCompoundDrawableBottom(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        valid: Boolean,
        selected: Boolean,
    ): Drawable? {
        // The local copy lets Kotlin smart-cast the mutable field, which it cannot do on the
        // property itself.
        val drawables = drawables ?: return null
        // Days that are not valid never get a dot, even when their date is in the set.
        return if (valid && hasEvents(year, month, day)) {
            if (selected) drawables.selected else drawables.defaultIndicator
        } else {
            // Returns a transparent drawable with the dots' bounds rather than null, so days
            // without events keep the same bottom space as days with them.
            drawables.none
        }
    }

    /**
     * Needs the strings in the set to match `isoDate` exactly: four-digit year and zero-padded
     * month and day, with the picker's zero-based month shifted up, so month 0 becomes "01".
     */
    private fun hasEvents(year: Int, month: Int, day: Int): Boolean =
        isoDatesWithEvents.contains(isoDate(year, month, day))

    /**
     * The drawables are not written, because they depend on a `Context` and are rebuilt by
     * `initialize`.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(isoDatesWithEvents.toList())
    }

    override fun describeContents(): Int = 0

    private class IndicatorDrawables(context: Context) {
        private val radius: Int
        private val marginBottom: Int
        val topSpacer: Drawable
        val none: Drawable
        val defaultIndicator: Drawable
        val selected: Drawable

        init {
            val resources = context.resources
            // One pixel size serves as the dot's width, height and corner radius.
            radius = resources.getDimensionPixelSize(R.dimen.event_calendar_dot_size)
            marginBottom = resources.getDimensionPixelOffset(R.dimen.event_calendar_dot_margin_bottom)
            val topHeight = resources.getDimensionPixelSize(R.dimen.event_calendar_dot_top_spacer)
            topSpacer = ColorDrawable(Color.TRANSPARENT).apply {
                setBounds(0, 0, topHeight, topHeight)
            }
            none = createIndicator(Color.TRANSPARENT)
            defaultIndicator = createIndicator(
                MaterialColors.getColor(
                    context,
                    com.google.android.material.R.attr.colorTertiary,
                    IndicatorDrawables::class.java.simpleName,
                ),
            )
            selected = createIndicator(
                MaterialColors.getColor(
                    context,
                    com.google.android.material.R.attr.colorOnPrimary,
                    IndicatorDrawables::class.java.simpleName,
                ),
            )
        }

        /**
         * The inset adds `marginBottom` of empty space below the oval. With a radius of 6 and a
         * margin of 2, the bounds are 6 by 8 and the dot fills the top 6.
         */
        private fun createIndicator(color: Int): Drawable {
            val base = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setCornerRadius(radius.toFloat())
            }
            val inset = InsetDrawable(base, 0, 0, 0, marginBottom)
            inset.setBounds(0, 0, radius, radius + marginBottom)
            return inset
        }
    }

    companion object {
        // The month is zero-based, the ISO date one-based.
        fun isoDate(year: Int, month: Int, day: Int): String =
            String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)

        @JvmField
        val CREATOR: Parcelable.Creator<EventDayDotDecorator> =
            object : Parcelable.Creator<EventDayDotDecorator> {
                override fun createFromParcel(source: Parcel): EventDayDotDecorator {
                    val dates = mutableListOf<String>()
                    // Fills the given list in the order that `writeToParcel` wrote it.
                    source.readStringList(dates)
                    // Any duplicates in the parcel collapse into one set entry.
                    return EventDayDotDecorator(dates.toSet())
                }

                override fun newArray(size: Int): Array<EventDayDotDecorator?> = arrayOfNulls(size)
            }
    }
}
