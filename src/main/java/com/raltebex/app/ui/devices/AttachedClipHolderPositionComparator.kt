package com.raltebex.app.ui.devices

/** Orders clip holders by their adapter position. */
internal class AttachedClipHolderPositionComparator : Comparator<SdClipListAdapter.ClipHolder> {
    /**
     * Unbound holders report NO_POSITION (-1), so they sort before every bound row.
     */
    override fun compare(a: SdClipListAdapter.ClipHolder, b: SdClipListAdapter.ClipHolder): Int = compareValues(a.bindingAdapterPosition, b.bindingAdapterPosition)
}
