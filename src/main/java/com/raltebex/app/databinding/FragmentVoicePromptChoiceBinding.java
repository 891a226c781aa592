/*
 * Holds typed references to the voice prompt choice screen: a top app bar binding, an options
 * container, a linear progress indicator, and five text views for errors, notices and the footer.
 * Both inflate overloads end in bind, which looks up each child by id in a fixed order and stops
 * at the first absent one, naming it in a NullPointerException. A returned object therefore has
 * every field set, with no partial binding. All fields are final and assigned once in the private
 * constructor, so the object holds no changing state.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentVoicePromptChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final LinearLayout containerOptions;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textChoiceError;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textNotice;

  @NonNull
  public final TextView textOwnerOnly;

  @NonNull
  public final TextView textVoicePromptFooter;

  private FragmentVoicePromptChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull LinearLayout containerOptions,
      @NonNull LinearProgressIndicator progress, @NonNull TextView textChoiceError,
      @NonNull TextView textError, @NonNull TextView textNotice, @NonNull TextView textOwnerOnly,
      @NonNull TextView textVoicePromptFooter) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.containerOptions = containerOptions;
    this.progress = progress;
    this.textChoiceError = textChoiceError;
    this.textError = textError;
    this.textNotice = textNotice;
    this.textOwnerOnly = textOwnerOnly;
    this.textVoicePromptFooter = textVoicePromptFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicePromptChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicePromptChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params for the root; the inflater never attaches it
    // here.
    View root = inflater.inflate(R.layout.fragment_voice_prompt_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicePromptChoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The found view is handed to IncludeTopAppBarBinding.bind before the remaining lookups run.
      // Anything that call throws therefore surfaces ahead of the checks for the options
      // container, the progress indicator and the text views.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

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

      // Two separate error texts are required, text_choice_error here and text_error next. They
      // are distinct fields, and a layout missing either one fails to bind.
      id = R.id.text_choice_error;
      TextView textChoiceError = ViewBindings.findChildViewById(rootView, id);
      if (textChoiceError == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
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

      id = R.id.text_voice_prompt_footer;
      TextView textVoicePromptFooter = ViewBindings.findChildViewById(rootView, id);
      if (textVoicePromptFooter == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the inflated root is a LinearLayout.
      return new FragmentVoicePromptChoiceBinding((LinearLayout) rootView, binding_appBar,
          containerOptions, progress, textChoiceError, textError, textNotice, textOwnerOnly,
          textVoicePromptFooter);
    }
    // Example: with everything present except text_notice, id was last set to R.id.text_notice
    // before the break. The message therefore carries that id's resource name, not that of a later
    // view that was never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
