/*
 * Month-picker dialog that keeps no date state of its own. Each render pulls the model from the
 * parent fragment through Host, and the prev/next, today and day taps are passed back to it.
 * Shifting the month does not redraw by itself; the new month shows only after refresh or render
 * runs. Picking a date or today dismisses the dialog before the host hears of the choice, so
 * onMonthCalendarDismiss fires for picks too, not only for cancels.
 */
package com.raltebex.app.ui.common

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.raltebex.app.R
import com.raltebex.app.databinding.DialogMonthCalendarBinding
import java.time.LocalDate
import java.util.Locale

/**
 * Reusable month-grid calendar dialog. The parent fragment must implement
 * [Host]; the dialog is shown under [TAG].
 */
class MonthCalendarDialog : DialogFragment(R.layout.dialog_month_calendar) {
    interface Host {
        fun monthCalendarModel(): MonthCalendar.Model?

        fun monthCalendarTodayLabel(): Int? = null

        fun onMonthCalendarShiftMonth(months: Long)

        fun onMonthCalendarSelect(day: LocalDate)

        fun onMonthCalendarDismiss() = Unit
    }

    /**
     * Looked up on every access rather than cached. It is null when there is no parent fragment or
     * the parent does not implement Host, and then every callback and render does nothing.
     */
    private val host: Host?
        get() = parentFragment as? Host

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binding = DialogMonthCalendarBinding.bind(view)
        binding.buttonPrevMonth.setOnClickListener { host?.onMonthCalendarShiftMonth(-1) }
        binding.buttonNextMonth.setOnClickListener { host?.onMonthCalendarShiftMonth(1) }
        // Optional quick-jump to today. Hidden when the host has no label.
        host?.monthCalendarTodayLabel()?.let { labelRes ->
            binding.buttonToday.setText(labelRes)
            binding.buttonToday.visibility = View.VISIBLE
            binding.buttonToday.setOnClickListener {
                // Today is read from the model at click time. Without a model the tap is ignored
                // and the dialog stays open.
                val today = host?.monthCalendarModel()?.today ?: return@setOnClickListener
                dismiss()
                host?.onMonthCalendarSelect(today)
            }
        }
        // First draw only; later redraws come through refresh.
        render()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        host?.onMonthCalendarDismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // Clear the dialog's default background and stretch it to full width.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun render() {
        // Returns quietly before the view exists or after it is destroyed, and when the host has
        // no model, so refresh can be called at any time.
        val view = view ?: return
        val binding = DialogMonthCalendarBinding.bind(view)
        val model = host?.monthCalendarModel() ?: return
        MonthCalendar.render(
            binding = binding,
            model = model,
            locale = Locale.getDefault(),
            onSelect = { date ->
                dismiss()
                host?.onMonthCalendarSelect(date)
            },
        )
    }

    companion object {
        const val TAG = "month_calendar"

        fun show(fragmentManager: FragmentManager) {
            // If a dialog is already registered under TAG, no second one opens, so repeated taps
            // show just one.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            MonthCalendarDialog().show(fragmentManager, TAG)
        }

        fun refresh(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag(TAG) as? MonthCalendarDialog ?: return
            dialog.render()
        }
    }
}
