/*
 * Gives typed access to the required views of the on-screen display settings layout: two buttons,
 * an options container, a progress bar, three text views and two included layouts. Both inflate
 * overloads end in bind, which finds each view by ID below the root, wraps the two includes in
 * their own bindings and then builds the instance. The first missing view ends binding with an
 * exception that names its ID, so no partly filled instance is ever returned.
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
 * Every field is final and set once by the private constructor, which runs only after bind has
 * found every view.
 */
public final class FragmentOsdSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonRestoreDefaults;

  @NonNull
  public final Button buttonSyncRetry;

  @NonNull
  public final LinearLayout containerOptions;

  /**
   * In this layout the shared ID progress belongs to a LinearProgressIndicator, and the lookup
   * below is typed to match.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textOsdError;

  @NonNull
  public final TextView textOwnerOnly;

  private FragmentOsdSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonRestoreDefaults, @NonNull Button buttonSyncRetry,
      @NonNull LinearLayout containerOptions, @NonNull LinearProgressIndicator progress,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textError,
      @NonNull TextView textOsdError, @NonNull TextView textOwnerOnly) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonRestoreDefaults = buttonRestoreDefaults;
    this.buttonSyncRetry = buttonSyncRetry;
    this.containerOptions = containerOptions;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textOsdError = textOsdError;
    this.textOwnerOnly = textOwnerOnly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOsdSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOsdSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_osd_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOsdSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a miss, the break leaves id set to the ID just searched, which the code after the block
    // turns into the error message.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is bound here, so a child missing inside it fails in that binding's bind,
      // before any of the later lookups in this method.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_restore_defaults;
      Button buttonRestoreDefaults = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestoreDefaults == null) {
        break missingId;
      }

      id = R.id.button_sync_retry;
      Button buttonSyncRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncRetry == null) {
        break missingId;
      }

      id = R.id.container_options;
      LinearLayout containerOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerOptions == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_osd_error;
      TextView textOsdError = ViewBindings.findChildViewById(rootView, id);
      if (textOsdError == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      // Casting the root to LinearLayout comes last, so a wrongly typed root is reported only
      // after every required child was found.
      return new FragmentOsdSettingsBinding((LinearLayout) rootView, binding_appBar,
          buttonRestoreDefaults, buttonSyncRetry, containerOptions, progress, binding_settingsIntro,
          textError, textOsdError, textOwnerOnly);
    }
    // The resource name, rather than the raw integer, goes into the NullPointerException message
    // so the failed lookup can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
