/*
 * Holds the two views of the fragment_settings_camera_list layout, an included collapsing app bar
 * and a RecyclerView, behind a LinearLayout root. inflate creates the layout and passes its root
 * to bind. bind looks both ids up in order and either returns the binding or throws a
 * NullPointerException naming the first id that has no view.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/**
 * Layout binding for {@code layout/fragment_settings_camera_list}.
 */
public final class FragmentSettingsCameraListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final RecyclerView listCameras;

  private FragmentSettingsCameraListBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull RecyclerView listCameras) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.listCameras = listCameras;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsCameraListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the returned View is the layout's root. When attachToParent is true,
    // parent must be non-null, as addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_settings_camera_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsCameraListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar include is wrapped by its own binding class, so its inner views are reached
      // through appBar.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.list_cameras;
      RecyclerView listCameras = ViewBindings.findChildViewById(rootView, id);
      if (listCameras == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new FragmentSettingsCameraListBinding((LinearLayout) rootView, binding_appBar,
          listCameras);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
