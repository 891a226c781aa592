/*
 * Exposes the two included layouts of the pairing Wi-Fi screen, a collapsing settings app bar and
 * a Wi-Fi panel, as nested bindings. Either inflate overload builds the tree and passes its root
 * to bind. bind finds both layouts by ID, wraps each in its own binding type and passes them to
 * the private constructor. A missing one makes bind throw with its resource name.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/** ViewBinding for {@code fragment_pairing_wifi.xml}. */
public final class FragmentPairingWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  /**
   * No plain views are stored; everything inside the panel is reached through this nested binding.
   */
  @NonNull
  public final ViewWifiOneScreenPanelBinding panelWifi;

  private FragmentPairingWifiBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull ViewWifiOneScreenPanelBinding panelWifi) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.panelWifi = panelWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, comes back for bind;
    // attaching is done below only when asked.
    View root = inflater.inflate(R.layout.fragment_pairing_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingWifiBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      // Reached only if app_bar was found; if panel_wifi is absent, id holds R.id.panel_wifi and
      // that name is reported.
      id = R.id.panel_wifi;
      View panelWifi = ViewBindings.findChildViewById(rootView, id);
      if (panelWifi == null) {
        break missingId;
      }
      ViewWifiOneScreenPanelBinding binding_panelWifi = ViewWifiOneScreenPanelBinding.bind(panelWifi);

      return new FragmentPairingWifiBinding((LinearLayout) rootView, binding_appBar,
          binding_panelWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
