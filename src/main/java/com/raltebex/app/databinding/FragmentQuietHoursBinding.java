/*
 * Binds the fragment_quiet_hours layout: a LinearLayout root and seventeen required descendants,
 * two of which are included layouts wrapped in their own binding classes. An instance comes from
 * inflate, which inflates the layout and hands the root to bind, or from bind on a root the caller
 * already has. bind resolves the IDs one after another and stops at the first absent one,
 * reporting it by resource name. Unlike a root that doubles as a field, this root is reachable
 * only through getRoot.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentQuietHoursBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout; bind casts the root to that type only at the final
   * constructor call.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the included app bar; its inner views are resolved while bind runs, and a
   * failure inside them aborts this bind too.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonAddWindow;

  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final LinearLayout containerEnabledSwitch;

  @NonNull
  public final LinearLayout containerTimezoneOptions;

  @NonNull
  public final LinearLayout containerWindows;

  /**
   * progress and progressSave use different indicator classes. The typed lookups in bind cast to
   * these classes, so if the XML declares another view type under either ID, bind throws
   * ClassCastException instead of the missing-ID error.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressSave;

  @NonNull
  public final LinearLayout sectionTimezone;

  /**
   * Built like appBar: bind finds the include's root view, then IncludeSettingsIntroBinding.bind
   * resolves the views inside it.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textTimezoneDefaultHint;

  @NonNull
  public final TextView textTimezoneError;

  @NonNull
  public final TextView textTimezoneNeeded;

  @NonNull
  public final TextView textTimezoneScopeNote;

  @NonNull
  public final TextView textTimezoneValue;

  @NonNull
  public final TextView textWindowsError;

  /**
   * Private, so bind is the only way to create an instance; it stores the references without
   * checking them, because bind has already rejected any absent view.
   */
  private FragmentQuietHoursBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialButton buttonAddWindow, @NonNull MaterialButton buttonSave,
      @NonNull LinearLayout containerEnabledSwitch,
      @NonNull LinearLayout containerTimezoneOptions, @NonNull LinearLayout containerWindows,
      @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressSave, @NonNull LinearLayout sectionTimezone,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textError,
      @NonNull TextView textTimezoneDefaultHint, @NonNull TextView textTimezoneError,
      @NonNull TextView textTimezoneNeeded, @NonNull TextView textTimezoneScopeNote,
      @NonNull TextView textTimezoneValue, @NonNull TextView textWindowsError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonAddWindow = buttonAddWindow;
    this.buttonSave = buttonSave;
    this.containerEnabledSwitch = containerEnabledSwitch;
    this.containerTimezoneOptions = containerTimezoneOptions;
    this.containerWindows = containerWindows;
    this.progress = progress;
    this.progressSave = progressSave;
    this.sectionTimezone = sectionTimezone;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textTimezoneDefaultHint = textTimezoneDefaultHint;
    this.textTimezoneError = textTimezoneError;
    this.textTimezoneNeeded = textTimezoneNeeded;
    this.textTimezoneScopeNote = textTimezoneScopeNote;
    this.textTimezoneValue = textTimezoneValue;
    this.textWindowsError = textWindowsError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuietHoursBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the root gets no parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuietHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's root, which bind
    // needs, even when the caller asked to attach it.
    View root = inflater.inflate(R.layout.fragment_quiet_hours, parent, false);
    // Attaching is done by hand; when attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires every ID below to be present in rootView's subtree. The binding returned holds
   * references to those live views, not snapshots of them.
   */
  @NonNull
  public static FragmentQuietHoursBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id before each lookup means that, on break, it still names the view that was
    // missing, so the throw below can report it.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind can itself throw for views missing inside the include, before the later
      // lookups here run.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_add_window;
      MaterialButton buttonAddWindow = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddWindow == null) {
        break missingId;
      }

      id = R.id.button_save;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.container_enabled_switch;
      LinearLayout containerEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.container_timezone_options;
      LinearLayout containerTimezoneOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerTimezoneOptions == null) {
        break missingId;
      }

      id = R.id.container_windows;
      LinearLayout containerWindows = ViewBindings.findChildViewById(rootView, id);
      if (containerWindows == null) {
        break missingId;
      }

      // The same ID name appears in other layouts as well; the lookup is confined to rootView's
      // subtree, so it finds this layout's indicator.
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_save;
      CircularProgressIndicator progressSave = ViewBindings.findChildViewById(rootView, id);
      if (progressSave == null) {
        break missingId;
      }

      id = R.id.section_timezone;
      LinearLayout sectionTimezone = ViewBindings.findChildViewById(rootView, id);
      if (sectionTimezone == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Second and last nested binding here; its failure surfaces before textError and the later
      // views are checked.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_timezone_default_hint;
      TextView textTimezoneDefaultHint = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneDefaultHint == null) {
        break missingId;
      }

      id = R.id.text_timezone_error;
      TextView textTimezoneError = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneError == null) {
        break missingId;
      }

      id = R.id.text_timezone_needed;
      TextView textTimezoneNeeded = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneNeeded == null) {
        break missingId;
      }

      id = R.id.text_timezone_scope_note;
      TextView textTimezoneScopeNote = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneScopeNote == null) {
        break missingId;
      }

      id = R.id.text_timezone_value;
      TextView textTimezoneValue = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneValue == null) {
        break missingId;
      }

      id = R.id.text_windows_error;
      TextView textWindowsError = ViewBindings.findChildViewById(rootView, id);
      if (textWindowsError == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, after all lookups. A root of the wrong type that
      // has every ID still fails with ClassCastException, while an absent ID is reported first.
      return new FragmentQuietHoursBinding((LinearLayout) rootView, binding_appBar, buttonAddWindow,
          buttonSave, containerEnabledSwitch, containerTimezoneOptions, containerWindows, progress,
          progressSave, sectionTimezone, binding_settingsIntro, textError,
          textTimezoneDefaultHint, textTimezoneError, textTimezoneNeeded, textTimezoneScopeNote,
          textTimezoneValue, textWindowsError);
    }
    // Example: if text_windows_error is the only absent view, every earlier lookup succeeds, id
    // ends as R.id.text_windows_error, and the message ends with a name of the form
    // package:id/text_windows_error.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view leads to this exception; a partly bound instance is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
