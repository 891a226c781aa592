/*
 * Gives typed, non-null references to the views of the fragment_recording_policy layout, so
 * callers do not look up ids themselves. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or hands an already inflated root to bind. bind
 * resolves every required id under the root and wraps the two included layouts in their own
 * binding classes. It then passes all results to the private constructor, so an instance exists
 * only when every view was found. The fields are final and set once; the binding keeps no other
 * state.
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
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete layout type.
 */
public final class FragmentRecordingPolicyBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind casts the inflated root to LinearLayout, so the
   * layout's top-level element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a plain view but the binding of an included layout, built from the view found under
   * app_bar; the include's own children are reached through this object.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonSyncRetry;

  @NonNull
  public final ListItemCardView cardCloudUploadQuality;

  @NonNull
  public final ListItemCardView cardPowerMode;

  @NonNull
  public final ListItemCardView cardQuality;

  @NonNull
  public final LinearLayout containerAovRows;

  @NonNull
  public final LinearLayout containerScheduleRows;

  @NonNull
  public final LinearLayout groupChoices;

  @NonNull
  public final LinearLayout groupLowBattery;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressPowerSync;

  @NonNull
  public final CircularProgressIndicator progressQualitySync;

  @NonNull
  public final ListItemLayout rowCloudUploadQuality;

  @NonNull
  public final ListItemLayout rowPowerMode;

  @NonNull
  public final ListItemLayout rowQuality;

  /**
   * Like appBar, this holds the binding of an included layout rather than the included root view
   * itself.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final Slider sliderLowBatteryThreshold;

  @NonNull
  public final MaterialSwitch switchLowBatteryEnabled;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLowBatteryThresholdValue;

  @NonNull
  public final TextView textNotConfigured;

  @NonNull
  public final TextView textOwnerOnly;

  @NonNull
  public final TextView textPolicyError;

  @NonNull
  public final TextView textSyncNote;

  @NonNull
  public final TextView valueCloudUploadQuality;

  @NonNull
  public final TextView valuePowerMode;

  @NonNull
  public final TextView valueQuality;

  /**
   * Private so instances come only from bind, which has already checked every argument against
   * null; it stores the references and does no lookups of its own.
   */
  private FragmentRecordingPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar, @NonNull Button buttonSyncRetry,
      @NonNull ListItemCardView cardCloudUploadQuality, @NonNull ListItemCardView cardPowerMode,
      @NonNull ListItemCardView cardQuality, @NonNull LinearLayout containerAovRows,
      @NonNull LinearLayout containerScheduleRows, @NonNull LinearLayout groupChoices,
      @NonNull LinearLayout groupLowBattery, @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressPowerSync,
      @NonNull CircularProgressIndicator progressQualitySync,
      @NonNull ListItemLayout rowCloudUploadQuality, @NonNull ListItemLayout rowPowerMode,
      @NonNull ListItemLayout rowQuality, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull Slider sliderLowBatteryThreshold, @NonNull MaterialSwitch switchLowBatteryEnabled,
      @NonNull TextView textError, @NonNull TextView textLowBatteryThresholdValue,
      @NonNull TextView textNotConfigured, @NonNull TextView textOwnerOnly,
      @NonNull TextView textPolicyError, @NonNull TextView textSyncNote,
      @NonNull TextView valueCloudUploadQuality, @NonNull TextView valuePowerMode,
      @NonNull TextView valueQuality) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSyncRetry = buttonSyncRetry;
    this.cardCloudUploadQuality = cardCloudUploadQuality;
    this.cardPowerMode = cardPowerMode;
    this.cardQuality = cardQuality;
    this.containerAovRows = containerAovRows;
    this.containerScheduleRows = containerScheduleRows;
    this.groupChoices = groupChoices;
    this.groupLowBattery = groupLowBattery;
    this.progress = progress;
    this.progressPowerSync = progressPowerSync;
    this.progressQualitySync = progressQualitySync;
    this.rowCloudUploadQuality = rowCloudUploadQuality;
    this.rowPowerMode = rowPowerMode;
    this.rowQuality = rowQuality;
    this.settingsIntro = settingsIntro;
    this.sliderLowBatteryThreshold = sliderLowBatteryThreshold;
    this.switchLowBatteryEnabled = switchLowBatteryEnabled;
    this.textError = textError;
    this.textLowBatteryThresholdValue = textLowBatteryThresholdValue;
    this.textNotConfigured = textNotConfigured;
    this.textOwnerOnly = textOwnerOnly;
    this.textPolicyError = textPolicyError;
    this.textSyncNote = textSyncNote;
    this.valueCloudUploadQuality = valueCloudUploadQuality;
    this.valuePowerMode = valuePowerMode;
    this.valueQuality = valueQuality;
  }

  /**
   * Returns the same root that was passed to bind, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; use the
   * three-argument form when the view will be placed in a known ViewGroup.
   */
  @NonNull
  public static FragmentRecordingPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below so that the returned view is the layout's own root, whereas the inflater
    // would return the parent if it attached.
    View root = inflater.inflate(R.layout.fragment_recording_policy, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a root inflated by any means; it throws NullPointerException naming the first
   * required id that is not found, and ClassCastException if the root is not a LinearLayout.
   */
  @NonNull
  public static FragmentRecordingPolicyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // The labeled block gives all failures a single exit: id always holds the id currently being
    // looked up, so after a break it names the missing view.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the root's descendants, not the root itself.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Wrapping the found view in the include's own binding lets callers reach its children
      // through appBar instead of through raw lookups.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      // Lookups run in alphabetical order of id name, which decides which view is reported when
      // several are missing: if both text_error and value_quality are absent, the exception names
      // text_error.
      id = R.id.button_sync_retry;
      Button buttonSyncRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncRetry == null) {
        break missingId;
      }

      id = R.id.card_cloud_upload_quality;
      ListItemCardView cardCloudUploadQuality = ViewBindings.findChildViewById(rootView, id);
      if (cardCloudUploadQuality == null) {
        break missingId;
      }

      id = R.id.card_power_mode;
      ListItemCardView cardPowerMode = ViewBindings.findChildViewById(rootView, id);
      if (cardPowerMode == null) {
        break missingId;
      }

      id = R.id.card_quality;
      ListItemCardView cardQuality = ViewBindings.findChildViewById(rootView, id);
      if (cardQuality == null) {
        break missingId;
      }

      // Only the two containers themselves are bound; no field of this class refers to anything
      // placed inside them.
      id = R.id.container_aov_rows;
      LinearLayout containerAovRows = ViewBindings.findChildViewById(rootView, id);
      if (containerAovRows == null) {
        break missingId;
      }

      id = R.id.container_schedule_rows;
      LinearLayout containerScheduleRows = ViewBindings.findChildViewById(rootView, id);
      if (containerScheduleRows == null) {
        break missingId;
      }

      id = R.id.group_choices;
      LinearLayout groupChoices = ViewBindings.findChildViewById(rootView, id);
      if (groupChoices == null) {
        break missingId;
      }

      id = R.id.group_low_battery;
      LinearLayout groupLowBattery = ViewBindings.findChildViewById(rootView, id);
      if (groupLowBattery == null) {
        break missingId;
      }

      id = R.id.progress;
      // The generic lookup result is cast to the declared variable type, so a view of another
      // class under this id would throw ClassCastException here instead of breaking out.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_power_sync;
      CircularProgressIndicator progressPowerSync = ViewBindings.findChildViewById(rootView, id);
      if (progressPowerSync == null) {
        break missingId;
      }

      id = R.id.progress_quality_sync;
      CircularProgressIndicator progressQualitySync = ViewBindings.findChildViewById(rootView, id);
      if (progressQualitySync == null) {
        break missingId;
      }

      id = R.id.row_cloud_upload_quality;
      ListItemLayout rowCloudUploadQuality = ViewBindings.findChildViewById(rootView, id);
      if (rowCloudUploadQuality == null) {
        break missingId;
      }

      id = R.id.row_power_mode;
      ListItemLayout rowPowerMode = ViewBindings.findChildViewById(rootView, id);
      if (rowPowerMode == null) {
        break missingId;
      }

      id = R.id.row_quality;
      ListItemLayout rowQuality = ViewBindings.findChildViewById(rootView, id);
      if (rowQuality == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Bound the same way as the app bar, from the view found under settings_intro.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.slider_low_battery_threshold;
      Slider sliderLowBatteryThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderLowBatteryThreshold == null) {
        break missingId;
      }

      id = R.id.switch_low_battery_enabled;
      MaterialSwitch switchLowBatteryEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchLowBatteryEnabled == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_low_battery_threshold_value;
      TextView textLowBatteryThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (textLowBatteryThresholdValue == null) {
        break missingId;
      }

      id = R.id.text_not_configured;
      TextView textNotConfigured = ViewBindings.findChildViewById(rootView, id);
      if (textNotConfigured == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      id = R.id.text_policy_error;
      TextView textPolicyError = ViewBindings.findChildViewById(rootView, id);
      if (textPolicyError == null) {
        break missingId;
      }

      id = R.id.text_sync_note;
      TextView textSyncNote = ViewBindings.findChildViewById(rootView, id);
      if (textSyncNote == null) {
        break missingId;
      }

      id = R.id.value_cloud_upload_quality;
      TextView valueCloudUploadQuality = ViewBindings.findChildViewById(rootView, id);
      if (valueCloudUploadQuality == null) {
        break missingId;
      }

      id = R.id.value_power_mode;
      TextView valuePowerMode = ViewBindings.findChildViewById(rootView, id);
      if (valuePowerMode == null) {
        break missingId;
      }

      id = R.id.value_quality;
      TextView valueQuality = ViewBindings.findChildViewById(rootView, id);
      if (valueQuality == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded, which is the only way this class is
      // constructed.
      return new FragmentRecordingPolicyBinding((LinearLayout) rootView, binding_appBar,
          buttonSyncRetry, cardCloudUploadQuality, cardPowerMode, cardQuality, containerAovRows,
          containerScheduleRows, groupChoices, groupLowBattery, progress, progressPowerSync,
          progressQualitySync, rowCloudUploadQuality, rowPowerMode, rowQuality, binding_settingsIntro,
          sliderLowBatteryThreshold, switchLowBatteryEnabled, textError,
          textLowBatteryThresholdValue, textNotConfigured, textOwnerOnly, textPolicyError,
          textSyncNote, valueCloudUploadQuality, valuePowerMode, valueQuality);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form so that the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the promise of a non-null result made by
    // the annotation on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
