/*
 * Binds the fragment_geofence_location layout to a set of typed, final references to its child
 * views, so callers get each widget directly. Either inflate overload builds the view tree and
 * passes its root to bind. Callers that already hold an inflated root call bind directly. bind
 * looks up every required child by id in a fixed order and wraps the two included sections in
 * their own binding classes. It then hands everything to the private constructor. If any lookup
 * comes back empty, no binding is built, and a NullPointerException names the resource that was
 * not found.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentGeofenceLocationBinding implements ViewBinding {
  /**
   * Kept for getRoot; typed as LinearLayout because bind casts the root view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for an included layout, not a view, so its own widgets are reached through
   * it.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonGrantBackground;

  @NonNull
  public final MaterialButton buttonGrantForeground;

  @NonNull
  public final ListItemCardView cardArea;

  @NonNull
  public final LinearLayout containerEnteredOptions;

  @NonNull
  public final LinearLayout containerExitedOptions;

  @NonNull
  public final LinearLayout groupArea;

  @NonNull
  public final ImageView iconEnabled;

  /**
   * Bound to R.id.progress as a LinearProgressIndicator; progressEnabled below is a separate
   * circular indicator with its own id.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressEnabled;

  @NonNull
  public final ListItemLayout rowArea;

  /**
   * A second nested binding, built by IncludeSettingsIntroBinding.bind from the view found under
   * R.id.settings_intro.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final MaterialSwitch switchEnabled;

  @NonNull
  public final TextView textAreaLocalOnly;

  @NonNull
  public final TextView textConfigError;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textMonitorError;

  @NonNull
  public final TextView textMonitorStatus;

  @NonNull
  public final TextView textPermissionBlocked;

  @NonNull
  public final TextView textPermissionStatus;

  @NonNull
  public final TextView textRecordingUnaffected;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these fields is
   * ever null once an instance exists.
   */
  private FragmentGeofenceLocationBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialButton buttonGrantBackground, @NonNull MaterialButton buttonGrantForeground,
      @NonNull ListItemCardView cardArea, @NonNull LinearLayout containerEnteredOptions,
      @NonNull LinearLayout containerExitedOptions, @NonNull LinearLayout groupArea,
      @NonNull ImageView iconEnabled, @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressEnabled, @NonNull ListItemLayout rowArea,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull MaterialSwitch switchEnabled,
      @NonNull TextView textAreaLocalOnly, @NonNull TextView textConfigError,
      @NonNull TextView textError, @NonNull TextView textMonitorError,
      @NonNull TextView textMonitorStatus, @NonNull TextView textPermissionBlocked,
      @NonNull TextView textPermissionStatus, @NonNull TextView textRecordingUnaffected) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonGrantBackground = buttonGrantBackground;
    this.buttonGrantForeground = buttonGrantForeground;
    this.cardArea = cardArea;
    this.containerEnteredOptions = containerEnteredOptions;
    this.containerExitedOptions = containerExitedOptions;
    this.groupArea = groupArea;
    this.iconEnabled = iconEnabled;
    this.progress = progress;
    this.progressEnabled = progressEnabled;
    this.rowArea = rowArea;
    this.settingsIntro = settingsIntro;
    this.switchEnabled = switchEnabled;
    this.textAreaLocalOnly = textAreaLocalOnly;
    this.textConfigError = textConfigError;
    this.textError = textError;
    this.textMonitorError = textMonitorError;
    this.textMonitorStatus = textMonitorStatus;
    this.textPermissionBlocked = textPermissionBlocked;
    this.textPermissionStatus = textPermissionStatus;
    this.textRecordingUnaffected = textRecordingUnaffected;
  }

  /**
   * Returns the same root view that bind received, which inflate produces from the layout file.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofenceLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGeofenceLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params generated for that container.
    // attachToRoot stays false because inflate would otherwise return the parent instead of the
    // layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_geofence_location, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofenceLocationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The lookups run in this fixed order, so when several views are absent, the one reported is
      // the first absent view in this sequence.
      id = R.id.app_bar;
      // An included layout is looked up as a plain View, because its contents are bound separately
      // by its own binding class below.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own views, and it can throw before any of the
      // remaining lookups here run.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_grant_background;
      MaterialButton buttonGrantBackground = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantBackground == null) {
        break missingId;
      }

      id = R.id.button_grant_foreground;
      MaterialButton buttonGrantForeground = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantForeground == null) {
        break missingId;
      }

      id = R.id.card_area;
      ListItemCardView cardArea = ViewBindings.findChildViewById(rootView, id);
      if (cardArea == null) {
        break missingId;
      }

      id = R.id.container_entered_options;
      LinearLayout containerEnteredOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerEnteredOptions == null) {
        break missingId;
      }

      id = R.id.container_exited_options;
      LinearLayout containerExitedOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerExitedOptions == null) {
        break missingId;
      }

      id = R.id.group_area;
      LinearLayout groupArea = ViewBindings.findChildViewById(rootView, id);
      if (groupArea == null) {
        break missingId;
      }

      id = R.id.icon_enabled;
      ImageView iconEnabled = ViewBindings.findChildViewById(rootView, id);
      if (iconEnabled == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_enabled;
      CircularProgressIndicator progressEnabled = ViewBindings.findChildViewById(rootView, id);
      if (progressEnabled == null) {
        break missingId;
      }

      id = R.id.row_area;
      ListItemLayout rowArea = ViewBindings.findChildViewById(rootView, id);
      if (rowArea == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // As with the app bar, a failure inside the intro section surfaces from
      // IncludeSettingsIntroBinding.bind rather than from this method.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.switch_enabled;
      MaterialSwitch switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.text_area_local_only;
      TextView textAreaLocalOnly = ViewBindings.findChildViewById(rootView, id);
      if (textAreaLocalOnly == null) {
        break missingId;
      }

      id = R.id.text_config_error;
      TextView textConfigError = ViewBindings.findChildViewById(rootView, id);
      if (textConfigError == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_monitor_error;
      TextView textMonitorError = ViewBindings.findChildViewById(rootView, id);
      if (textMonitorError == null) {
        break missingId;
      }

      id = R.id.text_monitor_status;
      TextView textMonitorStatus = ViewBindings.findChildViewById(rootView, id);
      if (textMonitorStatus == null) {
        break missingId;
      }

      id = R.id.text_permission_blocked;
      TextView textPermissionBlocked = ViewBindings.findChildViewById(rootView, id);
      if (textPermissionBlocked == null) {
        break missingId;
      }

      id = R.id.text_permission_status;
      TextView textPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPermissionStatus == null) {
        break missingId;
      }

      id = R.id.text_recording_unaffected;
      TextView textRecordingUnaffected = ViewBindings.findChildViewById(rootView, id);
      if (textRecordingUnaffected == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here, even though every lookup succeeded.
      return new FragmentGeofenceLocationBinding((LinearLayout) rootView, binding_appBar,
          buttonGrantBackground, buttonGrantForeground, cardArea, containerEnteredOptions,
          containerExitedOptions, groupArea, iconEnabled, progress, progressEnabled, rowArea,
          binding_settingsIntro, switchEnabled, textAreaLocalOnly, textConfigError, textError,
          textMonitorError, textMonitorStatus, textPermissionBlocked, textPermissionStatus,
          textRecordingUnaffected);
    }
    // id still holds the value assigned just before the failing lookup. For example, if card_area
    // is absent, the first three lookups succeed, id equals R.id.card_area, and the name comes
    // back in package:id/card_area form.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so a crash report shows
    // exactly which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
