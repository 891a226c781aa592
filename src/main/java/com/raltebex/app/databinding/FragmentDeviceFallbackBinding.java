/*
 * Binds the fragment_device_fallback layout, with its retry button, options container, progress
 * bar and three text views, to typed fields. It works the same way as the other binding: inflate
 * builds the tree and calls bind, and bind checks each required id in order. bind also wraps the
 * app bar and intro includes in their own bindings and throws on the first id that is missing.
 * Instances hold only the resolved references.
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

public final class FragmentDeviceFallbackBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a root of any other type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonFallbackRetry;

  @NonNull
  public final LinearLayout containerFallbackOptions;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFallbackError;

  @NonNull
  public final TextView textOwnerOnly;

  /**
   * Private, so bind is the only path that constructs an instance, and only after all lookups
   * succeed.
   */
  private FragmentDeviceFallbackBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull Button buttonFallbackRetry, @NonNull LinearLayout containerFallbackOptions,
      @NonNull LinearProgressIndicator progress, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull TextView textError, @NonNull TextView textFallbackError,
      @NonNull TextView textOwnerOnly) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonFallbackRetry = buttonFallbackRetry;
    this.containerFallbackOptions = containerFallbackOptions;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.textError = textError;
    this.textFallbackError = textFallbackError;
    this.textOwnerOnly = textOwnerOnly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller adds getRoot to a container itself.
   */
  @NonNull
  public static FragmentDeviceFallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceFallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below instead of by the inflater, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device_fallback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceFallbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block bypasses the return and reaches the error path, with id set to
    // the lookup that failed.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_fallback_retry;
      Button buttonFallbackRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonFallbackRetry == null) {
        break missingId;
      }

      id = R.id.container_fallback_options;
      LinearLayout containerFallbackOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerFallbackOptions == null) {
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

      id = R.id.text_fallback_error;
      TextView textFallbackError = ViewBindings.findChildViewById(rootView, id);
      if (textFallbackError == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their views, including the two included layouts.
      return new FragmentDeviceFallbackBinding((LinearLayout) rootView, binding_appBar,
          buttonFallbackRetry, containerFallbackOptions, progress, binding_settingsIntro,
          textError, textFallbackError, textOwnerOnly);
    }
    // Example: when text_owner_only is missing, the seven earlier lookups pass and id ends as
    // R.id.text_owner_only. getResourceName turns that into a package:id/text_owner_only name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout without a required id fails at bind time, not
    // on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
