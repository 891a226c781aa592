/*
 * Holds typed references to the views of the fragment_device_wifi_setup layout: an app bar and an
 * intro section, each wrapped in its own binding, plus two reset buttons, a hint text and an error
 * text. Either inflate overload inflates that layout and hands its root to bind. bind looks up the
 * six ids in a fixed order and calls the private constructor only once all of them are found. An
 * instance therefore never holds a null view, and the first absent id ends the call with a
 * NullPointerException.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentDeviceWifiSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonOnlineResetWifi;

  @NonNull
  public final Button buttonResetWifi;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textOnlineResetHint;

  @NonNull
  public final TextView textResetError;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is set once and is never
   * null.
   */
  private FragmentDeviceWifiSetupBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialButton buttonOnlineResetWifi, @NonNull Button buttonResetWifi,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textOnlineResetHint,
      @NonNull TextView textResetError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonOnlineResetWifi = buttonOnlineResetWifi;
    this.buttonResetWifi = buttonResetWifi;
    this.settingsIntro = settingsIntro;
    this.textOnlineResetHint = textOnlineResetHint;
    this.textResetError = textResetError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root comes back detached and without parent
    // layout params; the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params, while the addView below
    // does the attaching, so bind receives the layout root in both cases; passing true for
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_wifi_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceWifiSetupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The found view is handed to the included layout's own binding, which resolves the inner
      // views there; nothing here catches an exception it raises.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_online_reset_wifi;
      // The lookup's result type follows the variable, so a view that exists under this id but is
      // not a MaterialButton fails with ClassCastException rather than the missing-view error.
      MaterialButton buttonOnlineResetWifi = ViewBindings.findChildViewById(rootView, id);
      if (buttonOnlineResetWifi == null) {
        break missingId;
      }

      id = R.id.button_reset_wifi;
      Button buttonResetWifi = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetWifi == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_online_reset_hint;
      TextView textOnlineResetHint = ViewBindings.findChildViewById(rootView, id);
      if (textOnlineResetHint == null) {
        break missingId;
      }

      id = R.id.text_reset_error;
      TextView textResetError = ViewBindings.findChildViewById(rootView, id);
      if (textResetError == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the type getRoot
      // declares.
      return new FragmentDeviceWifiSetupBinding((LinearLayout) rootView, binding_appBar,
          buttonOnlineResetWifi, buttonResetWifi, binding_settingsIntro, textOnlineResetHint,
          textResetError);
    }
    // Only the first missing id in check order is reported, as "package:type/entry", e.g.
    // "com.raltebex.app:id/app_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
