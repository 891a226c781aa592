/*
 * Gives typed references to the views of the fragment_recording_policy_choice layout. Both inflate
 * methods end in bind, which finds each required id under the root, wraps the included top app bar
 * in its own binding and only then builds an instance, so every field is set and non-null. A view
 * missing from the layout makes bind throw NullPointerException with that view's resource name,
 * and a root that is not a LinearLayout fails the cast in bind. The object holds only these final
 * references and no other state.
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

public final class FragmentRecordingPolicyChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included top app bar, not the raw included view.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonSyncRetry;

  @NonNull
  public final LinearLayout containerOptions;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textChoiceError;

  @NonNull
  public final TextView textCloudUploadQualityFooter;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textNotConfigured;

  @NonNull
  public final TextView textNotice;

  @NonNull
  public final TextView textOwnerOnly;

  /**
   * Private so that bind, having checked each argument against null, is the only way to create an
   * instance.
   */
  private FragmentRecordingPolicyChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonSyncRetry,
      @NonNull LinearLayout containerOptions, @NonNull LinearProgressIndicator progress,
      @NonNull TextView textChoiceError, @NonNull TextView textCloudUploadQualityFooter,
      @NonNull TextView textError, @NonNull TextView textNotConfigured, @NonNull TextView textNotice,
      @NonNull TextView textOwnerOnly) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSyncRetry = buttonSyncRetry;
    this.containerOptions = containerOptions;
    this.progress = progress;
    this.textChoiceError = textChoiceError;
    this.textCloudUploadQualityFooter = textCloudUploadQualityFooter;
    this.textError = textError;
    this.textNotConfigured = textNotConfigured;
    this.textNotice = textNotice;
    this.textOwnerOnly = textOwnerOnly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingPolicyChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingPolicyChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below so that the layout's own
    // root is what gets bound.
    View root = inflater.inflate(R.layout.fragment_recording_policy_choice, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingPolicyChoiceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // id tracks the id being looked up, so after a break it names the first missing view; lookups
    // go in alphabetical id order, so with both progress and text_notice missing, progress is
    // reported.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_sync_retry;
      Button buttonSyncRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncRetry == null) {
        break missingId;
      }

      id = R.id.container_options;
      // Only the container is bound; whatever it later holds is not reached through this class.
      LinearLayout containerOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerOptions == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_choice_error;
      TextView textChoiceError = ViewBindings.findChildViewById(rootView, id);
      if (textChoiceError == null) {
        break missingId;
      }

      id = R.id.text_cloud_upload_quality_footer;
      TextView textCloudUploadQualityFooter = ViewBindings.findChildViewById(rootView, id);
      if (textCloudUploadQualityFooter == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_not_configured;
      TextView textNotConfigured = ViewBindings.findChildViewById(rootView, id);
      if (textNotConfigured == null) {
        break missingId;
      }

      id = R.id.text_notice;
      TextView textNotice = ViewBindings.findChildViewById(rootView, id);
      if (textNotice == null) {
        break missingId;
      }

      id = R.id.text_owner_only;
      TextView textOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textOwnerOnly == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed.
      return new FragmentRecordingPolicyChoiceBinding((LinearLayout) rootView, binding_appBar,
          buttonSyncRetry, containerOptions, progress, textChoiceError, textCloudUploadQualityFooter,
          textError, textNotConfigured, textNotice, textOwnerOnly);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
