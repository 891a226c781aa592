/*
 * Holds typed references to every required view of the notification preferences layout, so screen
 * code can reach them without repeated lookups. Callers either inflate the layout through one of
 * the inflate overloads or pass an existing view tree to bind. Both routes end in bind, which
 * resolves each child by ID and hands the results to the private constructor. The app bar and the
 * intro block are included layouts and are exposed as their own binding objects rather than raw
 * views. A missing child stops binding with an exception naming that ID, so a returned instance
 * has every field set.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Instances never change after creation: every field is final, and only bind calls the private
 * constructor, after all its lookups have succeeded.
 */
public final class FragmentNotificationPreferencesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind requires this root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the included app bar's own binding rather than a View, so code reaches its inner views
   * through this object.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonDailySummaryTime;

  @NonNull
  public final LinearLayout containerDailySummarySwitch;

  @NonNull
  public final LinearLayout containerDevices;

  @NonNull
  public final LinearLayout containerEventTypes;

  @NonNull
  public final LinearLayout containerOfflineAlertsSwitch;

  @NonNull
  public final LinearLayout containerRealtimeSwitch;

  @NonNull
  public final ImageView iconQuietHours;

  /**
   * Uses the shared ID progress, which other layouts also use for different indicator classes;
   * lookups are scoped to this root, so only the indicator under it is found.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressDailySummaryTime;

  @NonNull
  public final LinearLayout rowQuietHours;

  @NonNull
  public final LinearLayout sectionDailySummary;

  @NonNull
  public final LinearLayout sectionDeviceOfflineAlerts;

  @NonNull
  public final LinearLayout sectionRealtimeEvents;

  /**
   * Wraps the included intro block the same way appBar wraps the app bar include.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textEffectiveTimezone;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textEventTypesFireDisclaimer;

  @NonNull
  public final TextView textInAppRetained;

  @NonNull
  public final TextView textRealtimeTitle;

  @NonNull
  public final TextView textSystemSettingsTip;

  /**
   * Only stores references. bind has already checked each argument for null, so no checks are
   * repeated here.
   */
  private FragmentNotificationPreferencesBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonDailySummaryTime, @NonNull LinearLayout containerDailySummarySwitch,
      @NonNull LinearLayout containerDevices, @NonNull LinearLayout containerEventTypes,
      @NonNull LinearLayout containerOfflineAlertsSwitch,
      @NonNull LinearLayout containerRealtimeSwitch, @NonNull ImageView iconQuietHours,
      @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressDailySummaryTime,
      @NonNull LinearLayout rowQuietHours, @NonNull LinearLayout sectionDailySummary,
      @NonNull LinearLayout sectionDeviceOfflineAlerts,
      @NonNull LinearLayout sectionRealtimeEvents, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull TextView textEffectiveTimezone, @NonNull TextView textError,
      @NonNull TextView textEventTypesFireDisclaimer, @NonNull TextView textInAppRetained,
      @NonNull TextView textRealtimeTitle, @NonNull TextView textSystemSettingsTip) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonDailySummaryTime = buttonDailySummaryTime;
    this.containerDailySummarySwitch = containerDailySummarySwitch;
    this.containerDevices = containerDevices;
    this.containerEventTypes = containerEventTypes;
    this.containerOfflineAlertsSwitch = containerOfflineAlertsSwitch;
    this.containerRealtimeSwitch = containerRealtimeSwitch;
    this.iconQuietHours = iconQuietHours;
    this.progress = progress;
    this.progressDailySummaryTime = progressDailySummaryTime;
    this.rowQuietHours = rowQuietHours;
    this.sectionDailySummary = sectionDailySummary;
    this.sectionDeviceOfflineAlerts = sectionDeviceOfflineAlerts;
    this.sectionRealtimeEvents = sectionRealtimeEvents;
    this.settingsIntro = settingsIntro;
    this.textEffectiveTimezone = textEffectiveTimezone;
    this.textError = textError;
    this.textEventTypesFireDisclaimer = textEventTypesFireDisclaimer;
    this.textInAppRetained = textInAppRetained;
    this.textRealtimeTitle = textRealtimeTitle;
    this.textSystemSettingsTip = textSystemSettingsTip;
  }

  /**
   * Required by ViewBinding; it returns the same view that was passed to bind, typed as the
   * LinearLayout that bind cast it to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build layout params
    // suited to it while the adding is left to the next step.
    View root = inflater.inflate(R.layout.fragment_notification_preferences, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child raises the exception after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout holding all the required IDs, whether it
   * came from inflate or from elsewhere.
   */
  @NonNull
  public static FragmentNotificationPreferencesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first, then breaks out of this block on a miss, so control
    // skips the return and reaches the throw with id still holding the failed ID. Lookups run in
    // the order below, so when several views are absent, the first one in this sequence is the one
    // reported.
    missingId: {
      id = R.id.app_bar;
      // The include root is fetched as a plain View, because only the included layout's own
      // binding knows its root type.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Binding the include here makes any child missing inside the app bar fail in that binding's
      // bind, before the lookups below run.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_daily_summary_time;
      // The result is cast to the local's declared type, so a view with this ID but of another
      // class raises ClassCastException instead of counting as a miss.
      Button buttonDailySummaryTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonDailySummaryTime == null) {
        break missingId;
      }

      id = R.id.container_daily_summary_switch;
      LinearLayout containerDailySummarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerDailySummarySwitch == null) {
        break missingId;
      }

      id = R.id.container_devices;
      LinearLayout containerDevices = ViewBindings.findChildViewById(rootView, id);
      if (containerDevices == null) {
        break missingId;
      }

      id = R.id.container_event_types;
      LinearLayout containerEventTypes = ViewBindings.findChildViewById(rootView, id);
      if (containerEventTypes == null) {
        break missingId;
      }

      id = R.id.container_offline_alerts_switch;
      LinearLayout containerOfflineAlertsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerOfflineAlertsSwitch == null) {
        break missingId;
      }

      id = R.id.container_realtime_switch;
      LinearLayout containerRealtimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerRealtimeSwitch == null) {
        break missingId;
      }

      id = R.id.icon_quiet_hours;
      ImageView iconQuietHours = ViewBindings.findChildViewById(rootView, id);
      if (iconQuietHours == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_daily_summary_time;
      CircularProgressIndicator progressDailySummaryTime = ViewBindings.findChildViewById(rootView, id);
      if (progressDailySummaryTime == null) {
        break missingId;
      }

      id = R.id.row_quiet_hours;
      LinearLayout rowQuietHours = ViewBindings.findChildViewById(rootView, id);
      if (rowQuietHours == null) {
        break missingId;
      }

      id = R.id.section_daily_summary;
      LinearLayout sectionDailySummary = ViewBindings.findChildViewById(rootView, id);
      if (sectionDailySummary == null) {
        break missingId;
      }

      id = R.id.section_device_offline_alerts;
      LinearLayout sectionDeviceOfflineAlerts = ViewBindings.findChildViewById(rootView, id);
      if (sectionDeviceOfflineAlerts == null) {
        break missingId;
      }

      id = R.id.section_realtime_events;
      LinearLayout sectionRealtimeEvents = ViewBindings.findChildViewById(rootView, id);
      if (sectionRealtimeEvents == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Like the app bar, the intro include is checked by its own binding at this point, before
      // the remaining text views are looked up.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_effective_timezone;
      TextView textEffectiveTimezone = ViewBindings.findChildViewById(rootView, id);
      if (textEffectiveTimezone == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_event_types_fire_disclaimer;
      TextView textEventTypesFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textEventTypesFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_in_app_retained;
      TextView textInAppRetained = ViewBindings.findChildViewById(rootView, id);
      if (textInAppRetained == null) {
        break missingId;
      }

      id = R.id.text_realtime_title;
      TextView textRealtimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRealtimeTitle == null) {
        break missingId;
      }

      id = R.id.text_system_settings_tip;
      TextView textSystemSettingsTip = ViewBindings.findChildViewById(rootView, id);
      if (textSystemSettingsTip == null) {
        break missingId;
      }

      // The cast of rootView is where a root that is not a LinearLayout fails, and it happens only
      // after every child has been found.
      return new FragmentNotificationPreferencesBinding((LinearLayout) rootView, binding_appBar,
          buttonDailySummaryTime, containerDailySummarySwitch, containerDevices,
          containerEventTypes, containerOfflineAlertsSwitch, containerRealtimeSwitch, iconQuietHours,
          progress, progressDailySummaryTime, rowQuietHours, sectionDailySummary,
          sectionDeviceOfflineAlerts, sectionRealtimeEvents, binding_settingsIntro,
          textEffectiveTimezone, textError, textEventTypesFireDisclaimer, textInAppRetained,
          textRealtimeTitle, textSystemSettingsTip);
    }
    // Turns the numeric ID into a readable resource name of the form package:id/entry; if the
    // error TextView were missing, the message would end in id/text_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
