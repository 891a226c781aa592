/*
 * Binds the fragment_device_orientation layout. inflate produces the view tree and bind then finds
 * ten required views by id, in a fixed order. bind returns an instance holding them all, or throws
 * naming the first absent id. The app_bar and settings_intro includes are wrapped in their own
 * binding classes as soon as their roots are found. All fields are final and assigned once through
 * the private constructor, which only bind calls.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds references to the bound views and nested bindings, with no further state or behaviour.
 */
public final class FragmentDeviceOrientationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding wrapping the included app bar root rather than the root view itself.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonOrientationRetry;

  @NonNull
  public final LinearLayout containerOrientationOptions;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textOrientationError;

  @NonNull
  public final TextView textOwnerOnly;

  @NonNull
  public final TextView textRotationLastError;

  @NonNull
  public final TextView textRotationStatus;

  /**
   * Private, so every instance comes from bind after all ten lookups have succeeded.
   */
  private FragmentDeviceOrientationBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonOrientationRetry,
      @NonNull LinearLayout containerOrientationOptions,
      @NonNull LinearProgressIndicator progress,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textError,
      @NonNull TextView textOrientationError, @NonNull TextView textOwnerOnly,
      @NonNull TextView textRotationLastError, @NonNull TextView textRotationStatus) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonOrientationRetry = buttonOrientationRetry;
    this.containerOrientationOptions = containerOrientationOptions;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textOrientationError = textOrientationError;
    this.textOwnerOnly = textOwnerOnly;
    this.textRotationLastError = textRotationLastError;
    this.textRotationStatus = textRotationStatus;
  }

  /**
   * Covariant override; the returned LinearLayout is the very object passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceOrientationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, leaving the root unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceOrientationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; parent only shapes layout params, and attaching
    // happens explicitly below.
    View root = inflater.inflate(R.layout.fragment_device_orientation, parent, false);
    // Requires a non-null parent when true, or addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceOrientationBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    // Success leaves the block through the return; any missing view breaks out to the throw that
    // follows.
    missingId: {
      id = R.id.app_bar;
      // E.g. if app_bar is missing, id stays R.id.app_bar, the nested bind never runs and the nine
      // later lookups are skipped.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs immediately, before later ids are checked, so anything it raises
      // comes first.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_orientation_retry;
      Button buttonOrientationRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonOrientationRetry == null) {
        break missingId;
      }

      id = R.id.container_orientation_options;
      LinearLayout containerOrientationOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerOrientationOptions == null) {
        break missingId;
      }

      id = R.id.progress;
      // The field type sets the cast: a view of another class under R.id.progress fails with
      // ClassCastException here.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Same as app_bar: only the nested binding built from the include root is kept.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_orientation_error;
      TextView textOrientationError = ViewBindings.findChildViewById(rootView, id);
      if (textOrientationError == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      id = R.id.text_rotation_last_error;
      TextView textRotationLastError = ViewBindings.findChildViewById(rootView, id);
      if (textRotationLastError == null) {
        break missingId;
      }

      id = R.id.text_rotation_status;
      TextView textRotationStatus = ViewBindings.findChildViewById(rootView, id);
      if (textRotationStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the arguments match the constructor's
      // parameter order.
      return new FragmentDeviceOrientationBinding((LinearLayout) rootView, binding_appBar,
          buttonOrientationRetry, containerOrientationOptions, progress, binding_settingsIntro,
          textError, textOrientationError, textOwnerOnly, textRotationLastError,
          textRotationStatus);
    }
    // Reached only by a break; getResourceName converts the retained id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full name, e.g.
    // "com.raltebex.app:id/text_rotation_status".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
