/*
 * Wraps the activity_device_list layout: a LinearLayout root holding a bottom navigation bar, a
 * fragment container and a CoordinatorLayout used as snackbar host. bind looks up the three
 * children in a fixed order and throws on the first one absent, naming its resource id; otherwise
 * it builds the binding with every view resolved. The root field is the same LinearLayout that
 * getRoot returns, held under the layout's own id name.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FragmentContainerView deviceListContainer;

  /**
   * Same object as rootView; bind fills both from one cast.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CoordinatorLayout snackbarHost;

  private ActivityDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav,
      @NonNull FragmentContainerView deviceListContainer, @NonNull LinearLayout root,
      @NonNull CoordinatorLayout snackbarHost) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.deviceListContainer = deviceListContainer;
    this.root = root;
    this.snackbarHost = snackbarHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the new LinearLayout as the returned view, which bind
    // casts; with attachToParent true a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // Checks run bottom_nav, device_list_container, snackbar_host; if bottom_nav and snackbar_host
    // are both missing, only bottom_nav is reported.
    missingId: {
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, R.id.bottom_nav);
      if (bottomNav == null) {
        id = R.id.bottom_nav;
        break missingId;
      }

      FragmentContainerView deviceListContainer = ViewBindings.findChildViewById(rootView, R.id.device_list_container);
      if (deviceListContainer == null) {
        id = R.id.device_list_container;
        break missingId;
      }

      LinearLayout root = (LinearLayout) rootView;

      CoordinatorLayout snackbarHost = ViewBindings.findChildViewById(rootView, R.id.snackbar_host);
      if (snackbarHost == null) {
        id = R.id.snackbar_host;
        break missingId;
      }

      return new ActivityDeviceListBinding((LinearLayout) rootView, bottomNav, deviceListContainer,
          root, snackbarHost);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
