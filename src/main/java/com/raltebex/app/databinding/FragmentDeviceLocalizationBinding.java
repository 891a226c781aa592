/*
 * Binds the fragment_device_localization layout to typed fields. inflate builds the view tree and
 * passes the root to bind. bind checks fourteen required views in a fixed order and returns an
 * instance holding all of them, or throws for the first one not found. The included app_bar and
 * settings_intro roots are each converted to their own nested binding as soon as they are found.
 * The result exposes the root through getRoot and every other view through final public fields set
 * once in the private constructor.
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
 * Carries references only; it performs no lookups after construction and holds no other state.
 */
public final class FragmentDeviceLocalizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored as a nested binding built from the included app bar's root, not as the root view
   * itself.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonLocalizationRetry;

  @NonNull
  public final LinearLayout containerLocalizationRows;

  @NonNull
  public final LinearLayout containerTimezoneOptions;

  /**
   * LinearProgressIndicator, matching the other settings bindings but not the device list binding,
   * which binds the same id as a ProgressBar.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  /**
   * Nested binding for the included settings_intro root; its inner views are reached through its
   * own fields.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLocalizationError;

  @NonNull
  public final TextView textLocalizationSyncNote;

  @NonNull
  public final TextView textOwnerOnly;

  @NonNull
  public final TextView textTimezoneAttribution;

  @NonNull
  public final TextView textTimezoneChoose;

  @NonNull
  public final TextView textTimezoneNeedsConfirmation;

  @NonNull
  public final TextView textTimezoneUnset;

  /**
   * Private so that bind, after checking every view, is the only way to obtain an instance; no
   * field can be null.
   */
  private FragmentDeviceLocalizationBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonLocalizationRetry,
      @NonNull LinearLayout containerLocalizationRows,
      @NonNull LinearLayout containerTimezoneOptions, @NonNull LinearProgressIndicator progress,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textError,
      @NonNull TextView textLocalizationError, @NonNull TextView textLocalizationSyncNote,
      @NonNull TextView textOwnerOnly, @NonNull TextView textTimezoneAttribution,
      @NonNull TextView textTimezoneChoose, @NonNull TextView textTimezoneNeedsConfirmation,
      @NonNull TextView textTimezoneUnset) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonLocalizationRetry = buttonLocalizationRetry;
    this.containerLocalizationRows = containerLocalizationRows;
    this.containerTimezoneOptions = containerTimezoneOptions;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textLocalizationError = textLocalizationError;
    this.textLocalizationSyncNote = textLocalizationSyncNote;
    this.textOwnerOnly = textOwnerOnly;
    this.textTimezoneAttribution = textTimezoneAttribution;
    this.textTimezoneChoose = textTimezoneChoose;
    this.textTimezoneNeedsConfirmation = textTimezoneNeedsConfirmation;
    this.textTimezoneUnset = textTimezoneUnset;
  }

  /**
   * Returns the same LinearLayout reference given to bind, narrowed from ViewBinding's View return
   * type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root is detached and has no
   * container-derived layout params.
   */
  @NonNull
  public static FragmentDeviceLocalizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLocalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent is passed only for layout params, and attaching, if
    // asked, is the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_device_localization, parent, false);
    // A true flag requires a non-null parent, otherwise addView throws before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    // All view lookups happen in bind, so a layout missing a view fails here even when the root
    // was just attached.
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLocalizationBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    // Every lookup below either continues or breaks out of this block; the return inside is the
    // only success exit.
    missingId: {
      id = R.id.app_bar;
      // Looked up as a plain View, since only the nested binding built from it is stored.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built before the remaining ids are checked, so work inside the nested bind precedes any
      // later missing-view error.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_localization_retry;
      Button buttonLocalizationRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalizationRetry == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported. E.g. if
      // container_localization_rows and text_timezone_unset are both absent, only
      // container_localization_rows is named.
      id = R.id.container_localization_rows;
      LinearLayout containerLocalizationRows = ViewBindings.findChildViewById(rootView, id);
      if (containerLocalizationRows == null) {
        break missingId;
      }

      // If container_timezone_options is missing, id is R.id.container_timezone_options at the
      // break and the ten later lookups are skipped.
      id = R.id.container_timezone_options;
      LinearLayout containerTimezoneOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerTimezoneOptions == null) {
        break missingId;
      }

      id = R.id.progress;
      // The variable type determines the cast, so a widget of another class under R.id.progress
      // fails with ClassCastException here.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Same pattern as app_bar: the raw include root becomes a nested binding and is not kept
      // itself.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_localization_error;
      TextView textLocalizationError = ViewBindings.findChildViewById(rootView, id);
      if (textLocalizationError == null) {
        break missingId;
      }

      id = R.id.text_localization_sync_note;
      TextView textLocalizationSyncNote = ViewBindings.findChildViewById(rootView, id);
      if (textLocalizationSyncNote == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      id = R.id.text_timezone_attribution;
      TextView textTimezoneAttribution = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneAttribution == null) {
        break missingId;
      }

      id = R.id.text_timezone_choose;
      TextView textTimezoneChoose = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneChoose == null) {
        break missingId;
      }

      id = R.id.text_timezone_needs_confirmation;
      TextView textTimezoneNeedsConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneNeedsConfirmation == null) {
        break missingId;
      }

      id = R.id.text_timezone_unset;
      TextView textTimezoneUnset = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneUnset == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout root to be one. The arguments must line up
      // with the constructor's fifteen parameters in order.
      return new FragmentDeviceLocalizationBinding((LinearLayout) rootView, binding_appBar,
          buttonLocalizationRetry, containerLocalizationRows, containerTimezoneOptions, progress,
          binding_settingsIntro, textError, textLocalizationError, textLocalizationSyncNote,
          textOwnerOnly, textTimezoneAttribution, textTimezoneChoose, textTimezoneNeedsConfirmation,
          textTimezoneUnset);
    }
    // Runs only after a break. getResourceName maps the retained numeric id to its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name, e.g.
    // "com.raltebex.app:id/text_timezone_unset".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
