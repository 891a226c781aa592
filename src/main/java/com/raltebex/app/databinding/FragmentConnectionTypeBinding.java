/*
 * Binds the fragment_connection_type layout: its root LinearLayout plus twenty-one required
 * children become final public fields, two of them nested bindings for included layouts. The
 * inflate overloads inflate without attaching, add the root to a parent only on request, and hand
 * off to bind. bind resolves ids in a fixed order and returns a binding only when every id
 * resolves; otherwise it throws a NullPointerException naming the first id it could not find. The
 * fields are final, so one binding reflects one inflated tree for its whole life.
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
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentConnectionTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included app bar, built from the view found under app_bar.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonResetWifi;

  @NonNull
  public final Button buttonSubmit;

  /**
   * Typed as the Material ListItemLayout, so the layout must use that class for card_status or
   * bind fails on the cast.
   */
  @NonNull
  public final ListItemLayout cardStatus;

  @NonNull
  public final LinearLayout containerMetricRows;

  @NonNull
  public final LinearLayout containerModeOptions;

  @NonNull
  public final LinearLayout groupStatus;

  @NonNull
  public final LinearProgressIndicator progress;

  /**
   * Second nested binding, for the included layout found under settings_intro.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textConnectionLabel;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFailReason;

  @NonNull
  public final TextView textFallbackMedia;

  @NonNull
  public final TextView textMeteredFallback;

  @NonNull
  public final TextView textOfflineReason;

  @NonNull
  public final TextView textOutcome;

  @NonNull
  public final TextView textResetError;

  @NonNull
  public final TextView textSimLabel;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textSwitchError;

  @NonNull
  public final TextView textSwitchNotice;

  /**
   * Private, so the only path to an instance is bind, which has null-checked every one of the
   * twenty-two arguments first.
   */
  private FragmentConnectionTypeBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonResetWifi, @NonNull Button buttonSubmit,
      @NonNull ListItemLayout cardStatus, @NonNull LinearLayout containerMetricRows,
      @NonNull LinearLayout containerModeOptions, @NonNull LinearLayout groupStatus,
      @NonNull LinearProgressIndicator progress, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull TextView textConnectionLabel, @NonNull TextView textError,
      @NonNull TextView textFailReason, @NonNull TextView textFallbackMedia,
      @NonNull TextView textMeteredFallback, @NonNull TextView textOfflineReason,
      @NonNull TextView textOutcome, @NonNull TextView textResetError,
      @NonNull TextView textSimLabel, @NonNull TextView textStatus,
      @NonNull TextView textSwitchError, @NonNull TextView textSwitchNotice) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonResetWifi = buttonResetWifi;
    this.buttonSubmit = buttonSubmit;
    this.cardStatus = cardStatus;
    this.containerMetricRows = containerMetricRows;
    this.containerModeOptions = containerModeOptions;
    this.groupStatus = groupStatus;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textConnectionLabel = textConnectionLabel;
    this.textError = textError;
    this.textFailReason = textFailReason;
    this.textFallbackMedia = textFallbackMedia;
    this.textMeteredFallback = textMeteredFallback;
    this.textOfflineReason = textOfflineReason;
    this.textOutcome = textOutcome;
    this.textResetError = textResetError;
    this.textSimLabel = textSimLabel;
    this.textStatus = textStatus;
    this.textSwitchError = textSwitchError;
    this.textSwitchNotice = textSwitchNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, with the narrower LinearLayout type.
    return rootView;
  }

  @NonNull
  public static FragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is never attached and
    // no container is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed unconditionally so the inflater returns the layout root itself, while a
    // non-null parent can still supply layout params. addView below attaches only when asked, and
    // would throw on a null parent.
    View root = inflater.inflate(R.layout.fragment_connection_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionTypeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id left in `id` for the error message below.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Looked up as a plain View because the field keeps the include's binding, built on the next
      // line, rather than the view.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built only after the null check, so a missing app_bar include takes the missingId path
      // instead of reaching the include's bind.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_reset_wifi;
      Button buttonResetWifi = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetWifi == null) {
        break missingId;
      }

      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.card_status;
      ListItemLayout cardStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = R.id.container_metric_rows;
      LinearLayout containerMetricRows = ViewBindings.findChildViewById(rootView, id);
      if (containerMetricRows == null) {
        break missingId;
      }

      id = R.id.container_mode_options;
      LinearLayout containerModeOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerModeOptions == null) {
        break missingId;
      }

      id = R.id.group_status;
      LinearLayout groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.progress;
      // The id progress must name a LinearProgressIndicator; a view of another class would throw
      // ClassCastException here rather than be reported as missing.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      // Same two-step pattern as app_bar: find the include root as a View, check it for null, then
      // wrap it in its binding.
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_connection_label;
      TextView textConnectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionLabel == null) {
        break missingId;
      }

      // The lookup is scoped to the views under rootView, so a text_error in another inflated tree
      // is never picked up here.
      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_fail_reason;
      TextView textFailReason = ViewBindings.findChildViewById(rootView, id);
      if (textFailReason == null) {
        break missingId;
      }

      id = R.id.text_fallback_media;
      TextView textFallbackMedia = ViewBindings.findChildViewById(rootView, id);
      if (textFallbackMedia == null) {
        break missingId;
      }

      id = R.id.text_metered_fallback;
      TextView textMeteredFallback = ViewBindings.findChildViewById(rootView, id);
      if (textMeteredFallback == null) {
        break missingId;
      }

      id = R.id.text_offline_reason;
      TextView textOfflineReason = ViewBindings.findChildViewById(rootView, id);
      if (textOfflineReason == null) {
        break missingId;
      }

      id = R.id.text_outcome;
      TextView textOutcome = ViewBindings.findChildViewById(rootView, id);
      if (textOutcome == null) {
        break missingId;
      }

      id = R.id.text_reset_error;
      TextView textResetError = ViewBindings.findChildViewById(rootView, id);
      if (textResetError == null) {
        break missingId;
      }

      id = R.id.text_sim_label;
      TextView textSimLabel = ViewBindings.findChildViewById(rootView, id);
      if (textSimLabel == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_switch_error;
      TextView textSwitchError = ViewBindings.findChildViewById(rootView, id);
      if (textSwitchError == null) {
        break missingId;
      }

      // Last lookup; when only text_switch_notice is missing, every earlier view has been found
      // and the message names this id alone.
      id = R.id.text_switch_notice;
      TextView textSwitchNotice = ViewBindings.findChildViewById(rootView, id);
      if (textSwitchNotice == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The cast of rootView to LinearLayout
      // means bind must be given the root of fragment_connection_type, not a descendant or another
      // layout, or it throws ClassCastException.
      return new FragmentConnectionTypeBinding((LinearLayout) rootView, binding_appBar,
          buttonResetWifi, buttonSubmit, cardStatus, containerMetricRows, containerModeOptions,
          groupStatus, progress, binding_settingsIntro, textConnectionLabel, textError,
          textFailReason, textFallbackMedia, textMeteredFallback, textOfflineReason, textOutcome,
          textResetError, textSimLabel, textStatus, textSwitchError, textSwitchNotice);
    }
    // getResourceName gives the qualified form, for example "com.raltebex.app:id/text_switch_notice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
