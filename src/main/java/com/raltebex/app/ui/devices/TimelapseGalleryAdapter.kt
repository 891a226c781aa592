/*
 * Fills a RecyclerView with one row per timelapse day, each showing a date label and either a play
 * icon or a pending icon with pending text. Only playable days react to taps, which pass the day
 * to onPlay. ListAdapter diffs each submitted list with DIFF, which matches rows by date and
 * rebinds a row when its day changes. Holders are reused across days, so bind sets every visual
 * and click property on each call.
 */
package com.raltebex.app.ui.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.raltebex.app.R
import com.raltebex.app.data.devices.TimelapseDay
import com.raltebex.app.databinding.ItemTimelapseDayBinding

class TimelapseGalleryAdapter(
    private val onPlay: (TimelapseDay) -> Unit,
) : ListAdapter<TimelapseDay, TimelapseGalleryAdapter.DayViewHolder>(DIFF) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val binding = ItemTimelapseDayBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return DayViewHolder(binding, onPlay)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class DayViewHolder(
        private val binding: ItemTimelapseDayBinding,
        private val onPlay: (TimelapseDay) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(day: TimelapseDay) {
            val playable = TimelapseGalleryItem.isPlayable(day)
            val dayLabel = TimelapseGalleryItem.dayLabel(day.date)
            binding.textTimelapseDate.text = dayLabel
            binding.textTimelapsePending.visibility = if (playable) View.GONE else View.VISIBLE
            binding.iconTimelapseState.setImageResource(
                if (playable) {
                    R.drawable.ic_play_circle_filled_24
                } else {
                    R.drawable.ic_access_time_filled_24
                },
            )
            // A null listener clears any handler left from a previous playable day bound to this
            // holder. It comes first because setting any listener, even null, makes the view
            // clickable.
            binding.root.setOnClickListener(if (playable) ({ onPlay(day) }) else null)
            binding.root.isClickable = playable
            // Non-playable rows also drop out of focus traversal.
            binding.root.isFocusable = playable
            // Pending rows read the label plus the pending text, with empty parts dropped: label
            // "A" with empty pending text gives just "A", with no trailing comma.
            binding.root.contentDescription = if (playable) {
                dayLabel
            } else {
                listOf(
                    dayLabel,
                    binding.textTimelapsePending.text.toString(),
                ).filter { it.isNotEmpty() }.joinToString(", ")
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<TimelapseDay>() {
            // Date is the row identity, so two days with equal dates count as the same item.
            override fun areItemsTheSame(oldItem: TimelapseDay, newItem: TimelapseDay): Boolean =
                oldItem.date == newItem.date

            // Relies on TimelapseDay's equals; any difference it detects triggers a rebind of that
            // row.
            override fun areContentsTheSame(oldItem: TimelapseDay, newItem: TimelapseDay): Boolean =
                oldItem == newItem
        }
    }
}
