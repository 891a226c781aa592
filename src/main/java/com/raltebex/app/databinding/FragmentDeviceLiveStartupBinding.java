/*
 * Binds the fragment_device_live_startup layout. inflate creates the view tree and passes its root
 * to bind, which finds eleven required views by id and returns an instance holding them, or throws
 * naming the first missing id. Two entries, app_bar and settings_intro, are included sub-layouts.
 * Each is wrapped in its own binding class as soon as its root view is found, so callers reach
 * those views through nested bindings rather than raw views. All fields are final and set once by
 * the private constructor.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds view and nested-binding references only, with no other state.
 */
public final class FragmentDeviceLiveStartupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View; its root is the view found under R.id.app_bar.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final LinearLayout containerLiveStartupOptions;

  /**
   * A Material LinearProgressIndicator here, unlike the plain ProgressBar bound to the same id in
   * the device list binding.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLiveStartupBatteryWarning;

  @NonNull
  public final TextView textLiveStartupEffective;

  @NonNull
  public final TextView textLiveStartupError;

  @NonNull
  public final TextView textLiveStartupFirmwareGate;

  @NonNull
  public final TextView textLiveStartupNotSet;

  @NonNull
  public final TextView textOwnerOnly;

  /**
   * Private so that only bind can create an instance, which ensures every argument has passed its
   * null check first.
   */
  private FragmentDeviceLiveStartupBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull LinearLayout containerLiveStartupOptions,
      @NonNull LinearProgressIndicator progress,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textError,
      @NonNull TextView textLiveStartupBatteryWarning, @NonNull TextView textLiveStartupEffective,
      @NonNull TextView textLiveStartupError, @NonNull TextView textLiveStartupFirmwareGate,
      @NonNull TextView textLiveStartupNotSet, @NonNull TextView textOwnerOnly) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.containerLiveStartupOptions = containerLiveStartupOptions;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textLiveStartupBatteryWarning = textLiveStartupBatteryWarning;
    this.textLiveStartupEffective = textLiveStartupEffective;
    this.textLiveStartupError = textLiveStartupError;
    this.textLiveStartupFirmwareGate = textLiveStartupFirmwareGate;
    this.textLiveStartupNotSet = textLiveStartupNotSet;
    this.textOwnerOnly = textOwnerOnly;
  }

  /**
   * Covariant override returning the exact LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLiveStartupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLiveStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false to the inflater; parent only supplies layout
    // params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_device_live_startup, parent, false);
    // attachToParent true with a null parent makes addView throw before any binding is attempted.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLiveStartupBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    // Falling out of this block happens only through a break; success leaves it via the return.
    missingId: {
      id = R.id.app_bar;
      // Found as a plain View because the include's root is handed to the nested binding's bind
      // instead of being stored itself.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs at once, before any later id here is checked, so any exception it
      // raises comes ahead of a missing-view error from this method.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.container_live_startup_options;
      LinearLayout containerLiveStartupOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerLiveStartupOptions == null) {
        break missingId;
      }

      id = R.id.progress;
      // The field type fixes the cast: a different widget under R.id.progress fails with
      // ClassCastException at this assignment.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Same pattern as app_bar: the raw include root is wrapped right away and only the nested
      // binding is kept.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_live_startup_battery_warning;
      TextView textLiveStartupBatteryWarning = ViewBindings.findChildViewById(rootView, id);
      if (textLiveStartupBatteryWarning == null) {
        break missingId;
      }

      id = R.id.text_live_startup_effective;
      TextView textLiveStartupEffective = ViewBindings.findChildViewById(rootView, id);
      if (textLiveStartupEffective == null) {
        break missingId;
      }

      id = R.id.text_live_startup_error;
      TextView textLiveStartupError = ViewBindings.findChildViewById(rootView, id);
      if (textLiveStartupError == null) {
        break missingId;
      }

      id = R.id.text_live_startup_firmware_gate;
      TextView textLiveStartupFirmwareGate = ViewBindings.findChildViewById(rootView, id);
      if (textLiveStartupFirmwareGate == null) {
        break missingId;
      }

      id = R.id.text_live_startup_not_set;
      TextView textLiveStartupNotSet = ViewBindings.findChildViewById(rootView, id);
      if (textLiveStartupNotSet == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. Arguments follow the constructor's
      // parameter order exactly.
      return new FragmentDeviceLiveStartupBinding((LinearLayout) rootView, binding_appBar,
          containerLiveStartupOptions, progress, binding_settingsIntro, textError,
          textLiveStartupBatteryWarning, textLiveStartupEffective, textLiveStartupError,
          textLiveStartupFirmwareGate, textLiveStartupNotSet, textOwnerOnly);
    }
    // id holds the last value assigned before the break. E.g. if text_error is missing, id is
    // R.id.text_error and the six lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException naming it, e.g.
    // "com.raltebex.app:id/text_owner_only".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
