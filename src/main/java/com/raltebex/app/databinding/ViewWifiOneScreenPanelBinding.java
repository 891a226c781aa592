/*
 * Binds the one-screen Wi-Fi panel layout: a swipe-to-refresh area with a scroll view, scan
 * progress, network rows, join result texts, a band notice, a status line and a reset button with
 * its hint. inflate builds the tree from the layout and passes it to bind. bind looks up fourteen
 * views by ID in a fixed order and returns a binding only when each one exists. The first absent
 * view stops the search, and its resource name is reported in the thrown exception.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * {@link ViewBinding} for {@code R.layout.view_wifi_one_screen_panel}.
 */
public final class ViewWifiOneScreenPanelBinding implements ViewBinding {
    /**
     * Root of the panel, taken from the view passed to bind and cast to LinearLayout.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final LinearLayout areaJoinResult;
    @NonNull public final MaterialButton buttonOnlineResetWifi;
    @NonNull public final LinearLayout currentNetwork;
    @NonNull public final LinearLayout networkList;
    @NonNull public final LinearLayout otherNetworkRow;
    @NonNull public final LinearProgressIndicator progressScan;
    @NonNull public final NestedScrollView scrollWifi;
    /**
     * Found by ID like the other views, so it is a descendant of the root rather than the root
     * itself.
     */
    @NonNull public final SwipeRefreshLayout swipeWifi;
    @NonNull public final TextView textAvailableNetworksSection;
    @NonNull public final TextView textBandNotice;
    @NonNull public final TextView textJoinResult;
    @NonNull public final TextView textJoinResultError;
    @NonNull public final TextView textOnlineResetHint;
    @NonNull public final TextView textPanelStatus;

    /**
     * Private, so instances come only from bind, which has checked every argument for null.
     */
    private ViewWifiOneScreenPanelBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout areaJoinResult, @NonNull MaterialButton buttonOnlineResetWifi,
        @NonNull LinearLayout currentNetwork, @NonNull LinearLayout networkList,
        @NonNull LinearLayout otherNetworkRow, @NonNull LinearProgressIndicator progressScan,
        @NonNull NestedScrollView scrollWifi, @NonNull SwipeRefreshLayout swipeWifi,
        @NonNull TextView textAvailableNetworksSection, @NonNull TextView textBandNotice,
        @NonNull TextView textJoinResult, @NonNull TextView textJoinResultError,
        @NonNull TextView textOnlineResetHint, @NonNull TextView textPanelStatus) {
        this.rootView = rootView;
        this.areaJoinResult = areaJoinResult;
        this.buttonOnlineResetWifi = buttonOnlineResetWifi;
        this.currentNetwork = currentNetwork;
        this.networkList = networkList;
        this.otherNetworkRow = otherNetworkRow;
        this.progressScan = progressScan;
        this.scrollWifi = scrollWifi;
        this.swipeWifi = swipeWifi;
        this.textAvailableNetworksSection = textAvailableNetworksSection;
        this.textBandNotice = textBandNotice;
        this.textJoinResult = textJoinResult;
        this.textJoinResultError = textJoinResultError;
        this.textOnlineResetHint = textOnlineResetHint;
        this.textPanelStatus = textPanelStatus;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        // Returns the same LinearLayout that was given to bind.
        return rootView;
    }

    @NonNull public static ViewWifiOneScreenPanelBinding inflate(
        @NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull public static ViewWifiOneScreenPanelBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attaching off gives the root layout params from parent.
        // addView then attaches it only if attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.view_wifi_one_screen_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ViewWifiOneScreenPanelBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so a break leaves it naming the view that was not
        // found. The order below decides which ID is reported when several are missing: with both
        // scroll_wifi and swipe_wifi absent, scroll_wifi is named.
        missingId: {
            id = R.id.area_join_result;
            // findChildViewById is generic and the assignment fixes the type, so a view with this
            // ID but a different class fails with ClassCastException rather than a break.
            LinearLayout areaJoinResult = ViewBindings.findChildViewById(rootView, id);
            if (areaJoinResult == null) {
                break missingId;
            }

            id = R.id.button_online_reset_wifi;
            MaterialButton buttonOnlineResetWifi = ViewBindings.findChildViewById(rootView, id);
            if (buttonOnlineResetWifi == null) {
                break missingId;
            }

            id = R.id.current_network;
            LinearLayout currentNetwork = ViewBindings.findChildViewById(rootView, id);
            if (currentNetwork == null) {
                break missingId;
            }

            id = R.id.network_list;
            LinearLayout networkList = ViewBindings.findChildViewById(rootView, id);
            if (networkList == null) {
                break missingId;
            }

            id = R.id.other_network_row;
            LinearLayout otherNetworkRow = ViewBindings.findChildViewById(rootView, id);
            if (otherNetworkRow == null) {
                break missingId;
            }

            id = R.id.progress_scan;
            LinearProgressIndicator progressScan = ViewBindings.findChildViewById(rootView, id);
            if (progressScan == null) {
                break missingId;
            }

            id = R.id.scroll_wifi;
            // Lookups search the whole subtree under the root, not only its direct children, so a
            // view's depth in the layout does not affect bind.
            NestedScrollView scrollWifi = ViewBindings.findChildViewById(rootView, id);
            if (scrollWifi == null) {
                break missingId;
            }

            id = R.id.swipe_wifi;
            SwipeRefreshLayout swipeWifi = ViewBindings.findChildViewById(rootView, id);
            if (swipeWifi == null) {
                break missingId;
            }

            id = R.id.text_available_networks_section;
            TextView textAvailableNetworksSection = ViewBindings.findChildViewById(rootView, id);
            if (textAvailableNetworksSection == null) {
                break missingId;
            }

            id = R.id.text_band_notice;
            TextView textBandNotice = ViewBindings.findChildViewById(rootView, id);
            if (textBandNotice == null) {
                break missingId;
            }

            id = R.id.text_join_result;
            TextView textJoinResult = ViewBindings.findChildViewById(rootView, id);
            if (textJoinResult == null) {
                break missingId;
            }

            id = R.id.text_join_result_error;
            TextView textJoinResultError = ViewBindings.findChildViewById(rootView, id);
            if (textJoinResultError == null) {
                break missingId;
            }

            id = R.id.text_online_reset_hint;
            TextView textOnlineResetHint = ViewBindings.findChildViewById(rootView, id);
            if (textOnlineResetHint == null) {
                break missingId;
            }

            id = R.id.text_panel_status;
            TextView textPanelStatus = ViewBindings.findChildViewById(rootView, id);
            if (textPanelStatus == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned non-null. The root cast here fails
            // if the root is not a LinearLayout.
            return new ViewWifiOneScreenPanelBinding((LinearLayout) rootView, areaJoinResult,
                buttonOnlineResetWifi, currentNetwork, networkList, otherNetworkRow, progressScan,
                scrollWifi, swipeWifi, textAvailableNetworksSection, textBandNotice, textJoinResult,
                textJoinResultError, textOnlineResetHint, textPanelStatus);
        }
        // getResourceName returns the package:type/entry form, for example
        // com.raltebex.app:id/swipe_wifi. The failure is raised as NullPointerException with that
        // name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
