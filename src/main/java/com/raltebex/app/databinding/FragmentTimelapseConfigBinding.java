/*
 * Binds the timelapse settings layout into one immutable holder. The holder has two nested
 * bindings (the collapsing app bar and the settings intro), save and retry buttons, an interval
 * slider with its value text, an enable switch with its icon, a linear and a circular progress
 * indicator, a read-only rows container and several note and error texts. inflate builds the tree
 * from the layout and defers to bind. bind resolves each view in a fixed order and constructs the
 * holder only when all are found; otherwise it throws with the first missing id.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;

public final class FragmentTimelapseConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding created from the view under app_bar, through which the included app bar's
   * inner views are reached.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonSyncRetry;

  @NonNull
  public final LinearLayout containerReadonlyRows;

  @NonNull
  public final ImageView iconEnabled;

  /**
   * Two progress indicators of different kinds are bound: this linear one under progress, and a
   * circular one under progress_sync; each layout element must match its declared type.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressSync;

  /**
   * Like appBar, held as a nested binding built from an included view rather than as the view
   * itself.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final Slider sliderInterval;

  @NonNull
  public final MaterialSwitch switchEnabled;

  @NonNull
  public final TextView textConfigError;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textInDevelopmentNote;

  @NonNull
  public final TextView textIntervalValue;

  @NonNull
  public final TextView textSyncNote;

  /**
   * Private and called only from bind, after every lookup has returned non-null, which is what
   * lets all fields be final and non-null.
   */
  private FragmentTimelapseConfigBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar, @NonNull Button buttonSave,
      @NonNull Button buttonSyncRetry, @NonNull LinearLayout containerReadonlyRows,
      @NonNull ImageView iconEnabled, @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressSync,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull Slider sliderInterval,
      @NonNull MaterialSwitch switchEnabled, @NonNull TextView textConfigError,
      @NonNull TextView textError, @NonNull TextView textInDevelopmentNote,
      @NonNull TextView textIntervalValue, @NonNull TextView textSyncNote) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSave = buttonSave;
    this.buttonSyncRetry = buttonSyncRetry;
    this.containerReadonlyRows = containerReadonlyRows;
    this.iconEnabled = iconEnabled;
    this.progress = progress;
    this.progressSync = progressSync;
    this.settingsIntro = settingsIntro;
    this.sliderInterval = sliderInterval;
    this.switchEnabled = switchEnabled;
    this.textConfigError = textConfigError;
    this.textError = textError;
    this.textInDevelopmentNote = textInDevelopmentNote;
    this.textIntervalValue = textIntervalValue;
    this.textSyncNote = textSyncNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root keeps no parent-derived layout params and is left for the caller to
   * attach.
   */
  @NonNull
  public static FragmentTimelapseConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimelapseConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params here; the explicit addView below does the
    // attaching and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_timelapse_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimelapseConfigBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every failed lookup leaves this block by break with id set to that lookup's resource id;
    // success leaves only through the return at its end.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built as soon as the app bar view is found; if any later lookup fails, this nested binding
      // is dropped along with the partial work.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_sync_retry;
      Button buttonSyncRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncRetry == null) {
        break missingId;
      }

      id = R.id.container_readonly_rows;
      LinearLayout containerReadonlyRows = ViewBindings.findChildViewById(rootView, id);
      if (containerReadonlyRows == null) {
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

      id = R.id.progress_sync;
      CircularProgressIndicator progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      // The second nested binding sits midway through the order. If settings_intro is absent, the
      // app bar binding and the six views before it have been resolved, but slider_interval and
      // the rest are never checked.
      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Nested bindings are built immediately after their view is found, so any failure inside
      // them surfaces before the later lookups run.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.slider_interval;
      Slider sliderInterval = ViewBindings.findChildViewById(rootView, id);
      if (sliderInterval == null) {
        break missingId;
      }

      id = R.id.switch_enabled;
      MaterialSwitch switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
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

      id = R.id.text_in_development_note;
      TextView textInDevelopmentNote = ViewBindings.findChildViewById(rootView, id);
      if (textInDevelopmentNote == null) {
        break missingId;
      }

      id = R.id.text_interval_value;
      TextView textIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (textIntervalValue == null) {
        break missingId;
      }

      id = R.id.text_sync_note;
      TextView textSyncNote = ViewBindings.findChildViewById(rootView, id);
      if (textSyncNote == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root element throws ClassCastException at
      // this cast.
      return new FragmentTimelapseConfigBinding((LinearLayout) rootView, binding_appBar, buttonSave,
          buttonSyncRetry, containerReadonlyRows, iconEnabled, progress, progressSync,
          binding_settingsIntro, sliderInterval, switchEnabled, textConfigError, textError,
          textInDevelopmentNote, textIntervalValue, textSyncNote);
    }
    // For example, if text_sync_note, the last lookup, is missing, id holds R.id.text_sync_note
    // and the message names that resource, after all fifteen earlier bindings succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
