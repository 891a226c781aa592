/*
 * Wraps the dialog_geofence_area_editor layout: a LinearLayout root with an included top app bar,
 * a FrameLayout slot for a map, edit texts for latitude, longitude and radius, a current-location
 * button and three TextViews. Callers inflate or bind once and then read the public fields; bind
 * resolves nine views in a fixed order and aborts on the first missing one with a
 * NullPointerException naming its id, so a returned binding has every field set.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogGeofenceAreaEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding over the included bar layout rather than its root view.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonUseCurrentLocation;

  /**
   * Plain FrameLayout; this binding holds no map view of its own, only the slot for one.
   */
  @NonNull
  public final FrameLayout containerMap;

  /**
   * The three inputs are plain EditText fields; this class does no parsing or range checking of
   * the values they hold.
   */
  @NonNull
  public final EditText inputLatitude;

  @NonNull
  public final EditText inputLongitude;

  @NonNull
  public final EditText inputRadius;

  @NonNull
  public final TextView textCurrentLocationUnavailable;

  @NonNull
  public final TextView textMapHint;

  @NonNull
  public final TextView textMapUnavailable;

  private DialogGeofenceAreaEditorBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar,
      @NonNull MaterialButton buttonUseCurrentLocation, @NonNull FrameLayout containerMap,
      @NonNull EditText inputLatitude, @NonNull EditText inputLongitude,
      @NonNull EditText inputRadius, @NonNull TextView textCurrentLocationUnavailable,
      @NonNull TextView textMapHint, @NonNull TextView textMapUnavailable) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonUseCurrentLocation = buttonUseCurrentLocation;
    this.containerMap = containerMap;
    this.inputLatitude = inputLatitude;
    this.inputLongitude = inputLongitude;
    this.inputRadius = inputRadius;
    this.textCurrentLocationUnavailable = textCurrentLocationUnavailable;
    this.textMapHint = textMapHint;
    this.textMapUnavailable = textMapUnavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeofenceAreaEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeofenceAreaEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the LinearLayout as the returned view so bind can cast it; attachToParent
    // true attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_geofence_area_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeofenceAreaEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null stores its id and breaks out of this labeled block; the block
    // cannot fall through its end because its last statement returns.
    missingId: {
      View appBar = ViewBindings.findChildViewById(rootView, R.id.app_bar);
      if (appBar == null) {
        id = R.id.app_bar;
        break missingId;
      }
      // The nested binding is made right after app_bar is found, before the other eight lookups,
      // so any exception from IncludeTopAppBarBinding.bind surfaces ahead of them.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      MaterialButton buttonUseCurrentLocation = ViewBindings.findChildViewById(rootView, R.id.button_use_current_location);
      if (buttonUseCurrentLocation == null) {
        id = R.id.button_use_current_location;
        break missingId;
      }

      FrameLayout containerMap = ViewBindings.findChildViewById(rootView, R.id.container_map);
      if (containerMap == null) {
        id = R.id.container_map;
        break missingId;
      }

      EditText inputLatitude = ViewBindings.findChildViewById(rootView, R.id.input_latitude);
      if (inputLatitude == null) {
        id = R.id.input_latitude;
        break missingId;
      }

      EditText inputLongitude = ViewBindings.findChildViewById(rootView, R.id.input_longitude);
      if (inputLongitude == null) {
        id = R.id.input_longitude;
        break missingId;
      }

      EditText inputRadius = ViewBindings.findChildViewById(rootView, R.id.input_radius);
      if (inputRadius == null) {
        id = R.id.input_radius;
        break missingId;
      }

      // Order matters only for the error: if both text_current_location_unavailable and
      // text_map_hint are missing, the message names the former, because its check runs first.
      TextView textCurrentLocationUnavailable = ViewBindings.findChildViewById(rootView, R.id.text_current_location_unavailable);
      if (textCurrentLocationUnavailable == null) {
        id = R.id.text_current_location_unavailable;
        break missingId;
      }

      TextView textMapHint = ViewBindings.findChildViewById(rootView, R.id.text_map_hint);
      if (textMapHint == null) {
        id = R.id.text_map_hint;
        break missingId;
      }

      TextView textMapUnavailable = ViewBindings.findChildViewById(rootView, R.id.text_map_unavailable);
      if (textMapUnavailable == null) {
        id = R.id.text_map_unavailable;
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type throws
      // ClassCastException here, after all lookups have passed.
      return new DialogGeofenceAreaEditorBinding((LinearLayout) rootView, binding_appBar,
          buttonUseCurrentLocation, containerMap, inputLatitude, inputLongitude, inputRadius,
          textCurrentLocationUnavailable, textMapHint, textMapUnavailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
