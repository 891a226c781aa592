/*
 * Lets one prebuilt view fill a RecyclerView as its only item. There is nothing to bind, because
 * the content is fixed.
 */
package com.raltebex.app.ui.common

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One-row adapter that shows a single fixed view inside a [RecyclerView]. */
class SingleViewAdapter(
    private val view: View,
) : RecyclerView.Adapter<SingleViewAdapter.Holder>() {
    /**
     * Every holder wraps the same view instance, so that view must not already have another parent
     * when RecyclerView adds it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): Holder = Holder(view)

    override fun getItemCount() = 1

    override fun onBindViewHolder(
        holder: Holder,
        position: Int,
    ) = Unit

    class Holder(
        view: View,
    ) : RecyclerView.ViewHolder(view)
}
