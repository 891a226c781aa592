/*
 * Shows a flat list of SdClipListRow items as either a day-header TextView or a clip card, passing
 * the real binding work to the two lambdas given to the constructor. DIFF treats rows with the
 * same key as the same item and compares their contents with data-class equality. Each holder
 * remembers the date or row it was last bound to. The companion also keeps one ConstraintSet
 * template of the clip card content per Configuration and hands out copies of it.
 */
package com.raltebex.app.ui.devices

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.R
import com.raltebex.app.databinding.ItemSdClipBinding
import java.time.LocalDate

/** Flat-list adapter for the SD-card clip rows (see [SdClipListRows]). */
class SdClipListAdapter(
    private val bindHeader: (TextView, LocalDate) -> Unit,
    private val bindClipRow: (ItemSdClipBinding, SdClipListRow.Clip) -> Unit,
) : ListAdapter<SdClipListRow, RecyclerView.ViewHolder>(DIFF) {

    /**
     * The sealed interface makes this when exhaustive, so every row maps to one of the two view
     * types.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is SdClipListRow.DayHeader -> TYPE_HEADER
        is SdClipListRow.Clip -> TYPE_CLIP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            // The header layout's root has to be a TextView, or this cast throws.
            HeaderHolder(inflater.inflate(R.layout.item_sd_day_header, parent, false) as TextView)
        } else {
            ClipHolder(ItemSdClipBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is SdClipListRow.DayHeader -> {
                // The cast holds because onCreateViewHolder builds a HeaderHolder for TYPE_HEADER,
                // which getItemViewType gives only to DayHeader rows.
                val h = holder as HeaderHolder
                h.date = row.date
                bindHeader(h.text, row.date)
            }
            is SdClipListRow.Clip -> {
                val h = holder as ClipHolder
                h.row = row
                bindClipRow(h.binding, row)
            }
        }
    }

    class HeaderHolder(val text: TextView) : RecyclerView.ViewHolder(text) {
        var date: LocalDate? = null
    }

    class ClipHolder(val binding: ItemSdClipBinding) : RecyclerView.ViewHolder(binding.root) {
        var row: SdClipListRow.Clip? = null
    }

    companion object {
        /** Marker payload object for rebinding rows. */
        val REBIND = Any()

        /** Configuration the cached template was built for. */
        private var inlineConfiguration: Configuration? = null
        /**
         * All adapters share this template, which is only cloned again when the configuration
         * changes.
         */
        private val inlineTemplate = ConstraintSet()

        /**
         * Build a [ConstraintSet] matching [ItemSdClipBinding]'s inflated card content. The
         * template is inflated once per configuration and cached; each call returns a copy.
         */
        fun inlineConstraints(row: ItemSdClipBinding): ConstraintSet {
            val context = row.root.context
            val configuration = context.resources.configuration
            // Configuration equality compares fields, so a rotation or locale change inflates a
            // fresh card.
            if (inlineConfiguration != configuration) {
                val fresh = ItemSdClipBinding.inflate(LayoutInflater.from(context))
                inlineTemplate.clone(fresh.layoutClipCardContent)
                // A copy is stored so that later changes to the live configuration object cannot
                // alter the cached value.
                inlineConfiguration = Configuration(configuration)
            }

            // Returning a clone lets callers change constraints without touching the shared
            // template.
            return ConstraintSet().also { it.clone(inlineTemplate) }
        }

        private const val TYPE_HEADER = 0
        private const val TYPE_CLIP = 1

        val DIFF = object : DiffUtil.ItemCallback<SdClipListRow>() {
            // The "h:" and "c:" key prefixes keep a header from ever matching a clip row.
            override fun areItemsTheSame(old: SdClipListRow, new: SdClipListRow) = old.key == new.key
            override fun areContentsTheSame(old: SdClipListRow, new: SdClipListRow) = old == new
        }
    }
}
