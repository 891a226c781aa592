/*
 * Shows the user's shared device access as three lists: people with access, pending invites and
 * devices shared with the user. All three are rebuilt from one SharedAccessUiState whenever it
 * changes. onViewCreated wires the toolbar, pull-to-refresh and redeem button, renders the current
 * state once, then refreshes and collects the view model's state while the view is started. Row
 * taps, buttons and menus open dialogs that call the view model's write methods, and their results
 * come back through the same state. Device time zones come from the fragment arguments set by
 * newInstance and are only used to format row times.
 */
package com.raltebex.app.ui.sharing

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.sharing.SharedAccessContract
import com.raltebex.app.data.sharing.SharedWithMeDevice
import com.raltebex.app.databinding.FragmentSharedAccessBinding
import com.raltebex.app.databinding.ItemSharedAccessRowBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.DeviceNameText
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SettingsList
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class SharedAccessFragment : Fragment(R.layout.fragment_shared_access) {
    /**
     * Scoped to the activity, so the same instance is kept while this fragment is replaced by the
     * invite or redeem screens and is found again when it returns.
     */
    private val viewModel: SharedAccessViewModel by activityViewModels { SharingViewModels.sharedAccessFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is only captured by listeners and the collector, not stored in a field, so
        // nothing holds it after the view is destroyed.
        val binding = FragmentSharedAccessBinding.bind(view)

        RaltebexTopAppBar.bind(
            toolbar = binding.appBar.topAppBar,
            titleRes = R.string.sharing_title,
            navigationContentDescriptionRes = R.string.sharing_back,
        ) {
            // The navigation icon goes through the activity's back dispatcher, so any registered
            // back callbacks run just as for system back.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        SettingsIntro.bind(binding.settingsIntro, getString(R.string.sharing_intro))
        // The menu must be inflated before the first render, because render looks up
        // action_add_user in it to enable or disable inviting.
        binding.appBar.topAppBar.inflateMenu(R.menu.menu_shared_access)
        binding.appBar.topAppBar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_add_user -> {
                    openInviteScreen()
                    true
                }
                else -> false
            }
        }

        binding.buttonRedeemInvite.setOnClickListener { openRedeemScreen() }

        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()

        // Rendering the current value at once fills the screen before the lifecycle-bound
        // collector starts.
        render(binding, viewModel.state.value)

        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on stop and restarted on start, so refresh runs again each
            // time the user comes back, for example after leaving the invite screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Refresh before collecting so the screen shows current data on every start.
                viewModel.refresh()
                viewModel.state.collect { state ->
                    state.inviteSentToEmail?.let { email ->
                        viewModel.consumeInviteReceipt()
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(getString(R.string.sharing_invite_sent, email))
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                    render(binding, state)
                }
            }
        }
    }

    /**
     * Every call removes and re-inflates all rows, so rows keep no state between renders and every
     * visual detail must come from the state passed in.
     */
    private fun render(binding: FragmentSharedAccessBinding, state: SharedAccessUiState) {
        // The pull-to-refresh spinner stops once loading is over.
        if (!state.loading) binding.swipeRefresh.isRefreshing = false

        // Show the progress indicator only for the first load.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()

        // Failure display is delegated, and a null failure is passed on unchanged.
        DevicesErrorText.render(binding.textError, state.failure)

        // Inviting is enabled only when the state allows it.
        binding.appBar.topAppBar.menu.findItem(R.id.action_add_user)?.isEnabled = state.canInvite

        // Row actions are locked while a write is in flight or the presentation is unusable.
        val locked = state.writing || !state.canUsePresentation

        // === Active access ===============================================
        val people = state.peopleWithAccess
        // The empty text waits for a completed load, so it doesn't flash during the first fetch.
        // It reads as sharing_empty when there are no owned devices and sharing_device_no_members
        // when there are owned devices but nobody has access.
        binding.textPeopleEmpty.visibility = visibility(state.loaded && people.isEmpty())
        binding.textPeopleEmpty.setText(
            if (state.ownedDevices.isEmpty()) R.string.sharing_empty else R.string.sharing_device_no_members,
        )
        binding.containerPeople.removeAllViews()
        people.forEach { row -> bindMemberRow(binding.containerPeople, row, locked, state) }
        // Positions are updated after every row is added, so the helper sees the final child
        // count.
        SettingsList.updatePositions(binding.containerPeople)

        // === Pending invites =============================================
        val pending = state.pendingInvites
        binding.labelPendingInvites.visibility = visibility(pending.isNotEmpty())
        binding.containerPendingInvites.removeAllViews()
        pending.forEach { row -> bindPendingRow(binding.containerPendingInvites, row, locked, state) }
        SettingsList.updatePositions(binding.containerPendingInvites)

        // === Shared with me ==============================================
        val shared = state.sharedWithMe
        // The section label hides with its list, so an empty section takes no space.
        binding.labelSharedWithMe.visibility = visibility(shared.isNotEmpty())
        binding.containerSharedWithMe.removeAllViews()
        shared.forEach { device -> bindSharedWithMeRow(binding.containerSharedWithMe, device) }
        SettingsList.updatePositions(binding.containerSharedWithMe)
    }

    // === Row plumbing =======================================================

    /** Joins the non-blank meta lines with a separator, or null when all are empty. */
    private fun meta(vararg parts: String?): String? =
        parts.filterNotNull().filter { it.isNotBlank() }.reduceOrNull { acc, part ->
            getString(R.string.sharing_row_meta, acc, part)
        }

    /** Localized role label, or null for an unknown role. */
    private fun roleText(role: String?): String? = SharingLabels.roleLabel(role)?.let(::getString)

    /** Formats a row's timestamp, or null when it is absent or empty. */
    private fun timeText(iso: String?, deviceId: String): String? = iso?.takeIf { it.isNotEmpty() }
        ?.let { SharingTimeText.memberRowText(requireContext(), it, deviceId, deviceTimeZones) }

    /** Adds one row into a settings-list container; returns its binding. */
    private fun inflateRow(container: LinearLayout, title: String, meta: String?): ItemSharedAccessRowBinding {
        // Inflated with attachToRoot false and added explicitly, so row.root is the row itself and
        // the binding can be returned.
        val row = ItemSharedAccessRowBinding.inflate(layoutInflater, container, false)
        row.textSharedRowTitle.text = title
        // A null meta collapses the second line, so the title stands alone.
        row.textSharedRowMeta.visibility = visibility(meta != null)
        row.textSharedRowMeta.text = meta.orEmpty()
        container.addView(row.root)
        return row
    }

    /**
     * The title is the email. The meta joins device name, role label and shared-at time, skipping
     * any that are null or blank. The spinner shows only on the row whose device id, email and
     * pending flag match writingTarget. Other rows use INVISIBLE rather than GONE, so their layout
     * doesn't shift while a write runs.
     */
    private fun bindMemberRow(
        container: LinearLayout,
        row: SharedAccessRow,
        locked: Boolean,
        state: SharedAccessUiState,
    ) {
        val shared = timeText(row.sharedAt, row.deviceId)?.let { getString(R.string.sharing_shared_at, it) }
        val binding = inflateRow(container, row.email, meta(row.deviceName, roleText(row.role), shared))
        binding.progressSharedRow.visibility =
            if (state.writing &&
                state.writingTarget == SharedAccessWriteTarget(row.deviceId, row.email, row.isPendingInvite)
            ) View.VISIBLE else View.INVISIBLE
        binding.iconSharedRowChevron.visibility = View.VISIBLE
        // A disabled card does not deliver clicks, so locked rows can't open the role dialog even
        // though the listener is set.
        binding.cardSharedRow.isEnabled = !locked
        binding.cardSharedRow.setOnClickListener { showMemberActions(row) }
    }

    private fun bindPendingRow(
        container: LinearLayout,
        row: SharedAccessRow,
        locked: Boolean,
        state: SharedAccessUiState,
    ) {
        // Without an expiry time the generic pending text is used, so every pending row has a meta
        // line.
        val expires = timeText(row.expiresAt, row.deviceId)
            ?.let { getString(R.string.sharing_invite_expires, it) }
            ?: getString(R.string.sharing_invite_pending)
        val binding = inflateRow(container, row.email, meta(row.deviceName, roleText(row.role), expires))
        binding.progressSharedRow.visibility =
            if (state.writing &&
                state.writingTarget == SharedAccessWriteTarget(row.deviceId, row.email, row.isPendingInvite)
            ) View.VISIBLE else View.INVISIBLE
        // The card itself is inert; actions on pending rows go only through the resend and
        // overflow buttons.
        binding.cardSharedRow.isClickable = false
        binding.cardSharedRow.isFocusable = false

        // Resending is offered only for roles that can be invited.
        val resendable = row.role in SharedAccessContract.INVITABLE_ROLES
        binding.buttonSharedRowResend.visibility = visibility(resendable)
        binding.buttonSharedRowResend.isEnabled = !locked
        binding.buttonSharedRowResend.setOnClickListener { viewModel.resendInvite(row) }

        // Overflow menu holding the revoke action.
        binding.buttonSharedRowMore.visibility = View.VISIBLE
        binding.buttonSharedRowMore.isEnabled = !locked
        binding.buttonSharedRowMore.setOnClickListener { anchor ->
            val popup = PopupMenu(anchor.context, anchor)
            // The popup is built anew on each tap with its single revoke item.
            popup.menu.add(R.string.sharing_action_revoke_invite)
                .setOnMenuItemClickListener {
                    confirmCancelInvite(row)
                    true
                }
            popup.show()
        }
    }

    /**
     * Rows for devices shared with the user are read-only. The meta shows the user's role if it
     * has a label and the owner email if it is not empty.
     */
    private fun bindSharedWithMeRow(container: LinearLayout, device: SharedWithMeDevice) {
        val yourRole = roleText(device.role)?.let { getString(R.string.sharing_your_access, it) }
        val sharedBy = device.ownerEmail?.takeIf { it.isNotEmpty() }?.let { getString(R.string.sharing_shared_by, it) }
        val binding = inflateRow(container, DeviceNameText.of(device.displayName), meta(yourRole, sharedBy))
        binding.cardSharedRow.isClickable = false
        binding.cardSharedRow.isFocusable = false
    }

    // === Destructive confirmations =========================================

    /** Asks before revoking a pending invite. */
    private fun confirmCancelInvite(row: SharedAccessRow) {
        // Only the positive button acts; revoking is keyed by device id and email.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.sharing_revoke_invite_confirm_title)
            .setMessage(getString(R.string.sharing_revoke_invite_confirm_message, row.email))
            .setNegativeButton(R.string.confirm_dialog_cancel, null)
            .setPositiveButton(R.string.sharing_revoke_invite_confirm_action) { _, _ ->
                viewModel.revokeInvite(row.deviceId, row.email)
            }
            .show()
    }

    // === Member management actions ========================================

    private fun showMemberActions(row: SharedAccessRow) {
        // Every other invitable role, followed by the remove action.
        val targets = SharedAccessContract.INVITABLE_ROLES.filter { it != row.role }
        // The remove action is appended after the role labels, so its index is targets.size.
        val labels = targets.mapNotNull { role -> SharingLabels.roleLabel(role)?.let(::getString) } +
            getString(R.string.sharing_action_remove_member)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.sharing_action_change_role)
            .setItems(labels.toTypedArray()) { _, which ->
                when {
                    // For example, with invitable roles [a, b, c] and row role b, targets is [a,
                    // c] and labels are [A, C, Remove]. Choosing 0 gives a, choosing 1 gives c,
                    // and choosing 2 opens the removal confirmation.
                    which < targets.size -> viewModel.changeRole(row.deviceId, row.email, targets[which])
                    else -> confirmRemove(row)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Removal takes a second confirmation; cancel does nothing.
     */
    private fun confirmRemove(row: SharedAccessRow) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.sharing_remove_member_confirm_title)
            .setMessage(getString(R.string.sharing_remove_member_confirm_message, row.email))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.sharing_action_remove_member) { _, _ ->
                viewModel.removeMember(row.deviceId, row.email)
            }
            .show()
    }

    // === Navigation =========================================================

    /** Replaces this screen with the invite flow and adds it to the back stack. */
    private fun openInviteScreen() {
        // Replacing into this fragment's own container id swaps the screen in place. Popping the
        // back stack recreates this view, so onViewCreated runs again and refreshes.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(id, InviteMemberFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Same in-place replacement as the invite screen, for redeeming an invite.
     */
    private fun openRedeemScreen() {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(id, InviteRedeemFragment())
            .addToBackStack(null)
            .commit()
    }

    // === helpers ===============================================================

    /** The device time zones passed in the arguments. */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private val deviceTimeZones: Map<String, String>?
        get() = (arguments?.getSerializable(ARG_DEVICE_TIME_ZONES) as? HashMap<String, String>)

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun visibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    companion object {
        /**
         * The key is shared by newInstance and the deviceTimeZones getter.
         */
        private const val ARG_DEVICE_TIME_ZONES = "device_time_zones"

        fun newInstance(deviceTimeZones: Map<String, String>?): SharedAccessFragment {
            val fragment = SharedAccessFragment()
            // The map is copied into a HashMap because a bundle value must be Serializable, and
            // the getter casts back to HashMap. A null map is stored as null and read back as
            // null, and timeText then gets no zones.
            fragment.arguments = bundleOf(ARG_DEVICE_TIME_ZONES to deviceTimeZones?.let { HashMap(it) })
            return fragment
        }
    }
}
