/*
 * Binds the network-mode pairing layout: a FrameLayout root holding a cellular icon, a Wi-Fi icon
 * and a PairingAnimationView, all three required. Inflate creates the tree, attaches it only when
 * asked, and passes the root to bind. Bind looks up the children in order and throws, naming the
 * first id not found, so a returned binding has all three views.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.pairing.PairingAnimationView;

public final class ViewPairingAnimationNetworkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView networkModeCellularIcon;

  @NonNull
  public final ImageView networkModeWifiIcon;

  @NonNull
  public final PairingAnimationView pairingAnimation;

  private ViewPairingAnimationNetworkBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView networkModeCellularIcon, @NonNull ImageView networkModeWifiIcon,
      @NonNull PairingAnimationView pairingAnimation) {
    this.rootView = rootView;
    this.networkModeCellularIcon = networkModeCellularIcon;
    this.networkModeWifiIcon = networkModeWifiIcon;
    this.pairingAnimation = pairingAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPairingAnimationNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPairingAnimationNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pairing_animation_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPairingAnimationNetworkBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The children are checked cellular icon first, then Wi-Fi icon, then animation. For example,
    // if only the Wi-Fi icon is missing, id is left as R.id.network_mode_wifi_icon and the
    // animation is never looked up.
    missingId: {
      id = R.id.network_mode_cellular_icon;
      ImageView networkModeCellularIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkModeCellularIcon == null) {
        break missingId;
      }

      id = R.id.network_mode_wifi_icon;
      ImageView networkModeWifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkModeWifiIcon == null) {
        break missingId;
      }

      id = R.id.pairing_animation;
      PairingAnimationView pairingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (pairingAnimation == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, and a root that is not a
      // FrameLayout throws ClassCastException here.
      return new ViewPairingAnimationNetworkBinding((FrameLayout) rootView, networkModeCellularIcon,
          networkModeWifiIcon, pairingAnimation);
    }
    // This line runs only after a break, and id still holds the missing view's id, which
    // getResourceName turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
