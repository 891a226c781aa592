/*
 * Builds settings rows inside a container. bind clears the container and inflates one selectable
 * card per value that has a label. It sets the icon, check state, dimming, body, badge and sync
 * spinner from the caller's lambdas, then hands the container to SettingsList.updatePositions so
 * grouping matches the rows actually added. field appends a label-value row without clearing and
 * skips null or empty values; text and ownerOnlyNotice only set text and visibility on existing
 * views.
 */
package com.raltebex.app.ui.devices

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.raltebex.app.databinding.ItemSettingsFieldBinding
import com.raltebex.app.databinding.ItemSettingsOptionBinding
import com.google.android.material.R

/** Inflates selectable option rows and read-only field rows for settings sections. */
object SettingsOptionList {
    fun bind(
        inflater: LayoutInflater,
        container: LinearLayout,
        values: List<String>,
        selected: String?,
        canWrite: Boolean,
        label: (String) -> String?,
        body: (String) -> String?,
        onSelect: (String) -> Unit,
        badge: (String) -> String? = { null },
        syncing: (String) -> Boolean = { false },
        leadingIcon: (String) -> Int? = { null },
        optionEnabled: (String) -> Boolean = { true },
        writingTarget: String? = null,
    ) {
        // Clearing first lets bind be called again on each state change without duplicating rows.
        container.removeAllViews()
        values.forEach { value ->
            val title = label(value) ?: return@forEach
            val binding = ItemSettingsOptionBinding.inflate(inflater, container, false)
            // A null selected leaves every row unchecked.
            val isSelected = value == selected
            binding.textOptionLabel.text = title
            val icon = leadingIcon(value)
            binding.imageOptionIcon.isGone = icon == null
            icon?.let(binding.imageOptionIcon::setImageResource)
            binding.cardOption.isChecked = isSelected
            binding.radioOption.isChecked = isSelected
            val valueEnabled = optionEnabled(value)
            // A row is clickable only when writing is allowed and this value is enabled. The
            // dimming below follows only the per-value flag, so rows blocked by canWrite keep full
            // opacity.
            binding.cardOption.isEnabled = canWrite && valueEnabled
            // Disabled options are dimmed with Material's disabled emphasis.
            val emphasis =
                if (valueEnabled) {
                    1f
                } else {
                    // The emphasis is stored as a float dimension, so it is read through
                    // TypedValue rather than as a pixel size.
                    TypedValue()
                        .also { container.resources.getValue(R.dimen.material_emphasis_disabled, it, true) }
                        .float
                }
            binding.textOptionLabel.alpha = emphasis
            binding.textOptionBody.alpha = emphasis
            binding.radioOption.alpha = emphasis
            binding.imageOptionIcon.alpha = emphasis
            binding.cardOption.setOnClickListener {
                // isSelected is fixed at bind time, so tapping the already selected row never
                // calls onSelect until the list is rebound.
                if (binding.cardOption.isEnabled && !isSelected) {
                    onSelect(value)
                }
            }
            binding.textOptionBody.text = body(value).orEmpty()
            binding.textOptionBody.isGone = binding.textOptionBody.text.isEmpty()
            binding.textOptionBadge.text = badge(value).orEmpty()
            binding.textOptionBadge.isGone = binding.textOptionBadge.text.isEmpty()
            // A pending write target overrides the per-value syncing state.
            val isSyncing =
                if (writingTarget != null) value == writingTarget else syncing(value)
            // The spinner is made invisible rather than gone, so it keeps its space and the row
            // does not shift when syncing toggles.
            binding.progressSync.isInvisible = !isSyncing
            binding.progressSync.contentDescription =
                if (isSyncing) {
                    container.context.getString(com.raltebex.app.R.string.device_settings_sync_syncing)
                } else {
                    null
                }
            container.addView(binding.root)
        }
        // Runs after all rows are added because positions depend on the final visible count.
        SettingsList.updatePositions(container)
    }

    fun field(
        inflater: LayoutInflater,
        container: ViewGroup,
        labelRes: Int,
        value: String?,
        labelIconRes: Int? = null,
    ) {
        // Checked here so the label string is not looked up for a row that will not be shown.
        if (value.isNullOrEmpty()) return
        field(inflater, container, container.context.getString(labelRes), value, labelIconRes)
    }

    fun field(
        inflater: LayoutInflater,
        container: ViewGroup,
        label: String,
        value: String?,
        labelIconRes: Int? = null,
    ) {
        if (value.isNullOrEmpty()) return
        val binding = ItemSettingsFieldBinding.inflate(inflater, container, false)
        binding.textFieldLabel.text = label
        binding.textFieldValue.text = value
        if (labelIconRes == null) {
            binding.imageFieldLabelIcon.isGone = true
        } else {
            binding.imageFieldLabelIcon.setImageResource(labelIconRes)
            binding.imageFieldLabelIcon.isGone = false
        }
        container.addView(binding.root)
    }

    fun text(
        view: TextView,
        value: String?,
    ) {
        view.text = value.orEmpty()
        view.isVisible = !value.isNullOrEmpty()
    }

    /** Shows the notice only to users who are not the owner. */
    fun ownerOnlyNotice(view: TextView, isOwner: Boolean) {
        view.isVisible = !isOwner
    }
}
