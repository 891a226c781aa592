/*
 * Fills the device health screen's storage card from a Storage record. It derives used bytes,
 * formats the sizes, and asks SdStorageStatusText for a presentation. Each part of the card is
 * then shown or hidden by whether that part of the presentation is null. The card also gets
 * accessibility state, and a separate repair card appears only when a boot repair notice exists.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.content.res.ColorStateList
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat

import com.raltebex.app.R
import com.raltebex.app.data.devices.Storage
import com.raltebex.app.databinding.FragmentDeviceHealthBinding
import com.google.android.material.color.MaterialColors

object SdStorageStatusRowBinder {
    fun bind(b: FragmentDeviceHealthBinding, context: Context, storage: Storage) {
        // The presentation takes formatted text as well as raw byte counts, so both sizes are
        // formatted first.
        val usedBytes = SdStorageStatusText.usedBytes(storage.freeBytes, storage.totalBytes)
        val usedText = SdStorageStatusText.byteText(context, usedBytes)
        val totalText = SdStorageStatusText.byteText(context, storage.totalBytes)
        val presentation =
            SdStorageStatusText.presentation(
                storage.state,
                usedText,
                totalText,
                storage.freeBytes,
                storage.totalBytes,
            )
        val subtitle = presentation.subtitle
        b.textStorageStatus.isVisible = subtitle != null
        b.textStorageStatus.text = subtitle?.resolve(context)
        val usedFraction = presentation.usedFraction
        if (usedFraction == null) {
            b.progressStorageUsed.isVisible = false
        } else {
            b.progressStorageUsed.isVisible = true
            // The fraction is scaled to a percent and rounded, so 0.426 gives 43; false sets the
            // progress without animating it.
            b.progressStorageUsed.setProgressCompat(Math.round(usedFraction * 100f), false)
        }
        presentation.capacity
            .also { b.textStorageCapacity.isVisible = it != null }
            .let { b.textStorageCapacity.text = it?.resolve(context) }
        val trailingStatus = presentation.trailing
        if (trailingStatus == null) {
            b.iconStorageTrailing.isVisible = false
        } else {
            b.iconStorageTrailing.isVisible = true
            b.iconStorageTrailing.setImageResource(trailingStatus.iconRes)
            // The tint is resolved from a theme attribute against the icon view, so it follows the
            // current theme.
            ImageViewCompat.setImageTintList(
                b.iconStorageTrailing,
                ColorStateList.valueOf(MaterialColors.getColor(b.iconStorageTrailing, trailingStatus.tintAttr)),
            )
        }
        b.cardStorageStatus.contentDescription = context.getString(R.string.sd_status_label)
        // Screen readers treat the card as one unit, with a fixed label and the presentation's
        // copy as its state.
        ViewCompat.setStateDescription(b.cardStorageStatus, presentation.copy.resolve(context))
        ViewCompat.setScreenReaderFocusable(b.cardStorageStatus, true)
        b.cardStorageStatus.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        val repair = SdStorageStatusText.repairNotice(storage.bootRepair)
        if (repair == null) {
            b.cardStorageRepair.isVisible = false
        } else {
            b.cardStorageRepair.isVisible = true
            // The notice is a pair: first is the title text and second is the body text.
            b.textStorageRepairTitle.text = repair.first.resolve(context)
            b.textStorageRepairBody.text = repair.second.resolve(context)
        }
    }
}
