/*
 * Binds the pairing time zone layout's views to typed fields: answer buttons, several layout
 * groups, two progress indicators and status texts under one app bar. Either inflate overload
 * builds the view tree and passes its root to bind. bind looks up thirteen required children by
 * ID, wraps the included app bar in its own binding and hands everything to the private
 * constructor. The public fields are final and set only there. bind stops at the first ID not
 * found and throws, naming that view.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** ViewBinding for {@code fragment_pairing_timezone.xml}. */
public final class FragmentPairingTimezoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonAnswerNo;

  @NonNull
  public final Button buttonAnswerYes;

  /**
   * The views under these four IDs must be LinearLayouts; another view class under one of them
   * fails with a ClassCastException at its lookup in bind.
   */
  @NonNull
  public final LinearLayout containerTimezoneOptions;

  @NonNull
  public final LinearLayout groupAnswer;

  @NonNull
  public final LinearLayout groupManual;

  @NonNull
  public final LinearLayout groupSuggestion;

  /**
   * Material progress indicator types. As with the other fields, the view found under the ID must
   * be of this class or its lookup throws a ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressAnswerYes;

  @NonNull
  public final TextView textAttribution;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textManualPrompt;

  @NonNull
  public final TextView textSuggestion;

  private FragmentPairingTimezoneBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonAnswerNo,
      @NonNull Button buttonAnswerYes, @NonNull LinearLayout containerTimezoneOptions,
      @NonNull LinearLayout groupAnswer, @NonNull LinearLayout groupManual,
      @NonNull LinearLayout groupSuggestion, @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressAnswerYes, @NonNull TextView textAttribution,
      @NonNull TextView textError, @NonNull TextView textManualPrompt,
      @NonNull TextView textSuggestion) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonAnswerNo = buttonAnswerNo;
    this.buttonAnswerYes = buttonAnswerYes;
    this.containerTimezoneOptions = containerTimezoneOptions;
    this.groupAnswer = groupAnswer;
    this.groupManual = groupManual;
    this.groupSuggestion = groupSuggestion;
    this.progress = progress;
    this.progressAnswerYes = progressAnswerYes;
    this.textAttribution = textAttribution;
    this.textError = textError;
    this.textManualPrompt = textManualPrompt;
    this.textSuggestion = textSuggestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because inflate would then return
    // the parent instead of the layout root that bind casts. The parent still supplies layout
    // params, and the attach follows by hand.
    View root = inflater.inflate(R.layout.fragment_pairing_timezone, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent is dereferenced here, so that flag needs
      // a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingTimezoneBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in declaration order. If every view up to group_manual exists but
      // group_suggestion does not, id holds R.id.group_suggestion when the block is left, and that
      // is the ID reported.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Only app_bar is wrapped in a nested binding here; the remaining twelve views are stored as
      // found.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_answer_no;
      Button buttonAnswerNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswerNo == null) {
        break missingId;
      }

      id = R.id.button_answer_yes;
      Button buttonAnswerYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswerYes == null) {
        break missingId;
      }

      id = R.id.container_timezone_options;
      LinearLayout containerTimezoneOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerTimezoneOptions == null) {
        break missingId;
      }

      id = R.id.group_answer;
      LinearLayout groupAnswer = ViewBindings.findChildViewById(rootView, id);
      if (groupAnswer == null) {
        break missingId;
      }

      id = R.id.group_manual;
      LinearLayout groupManual = ViewBindings.findChildViewById(rootView, id);
      if (groupManual == null) {
        break missingId;
      }

      id = R.id.group_suggestion;
      LinearLayout groupSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (groupSuggestion == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_answer_yes;
      CircularProgressIndicator progressAnswerYes = ViewBindings.findChildViewById(rootView, id);
      if (progressAnswerYes == null) {
        break missingId;
      }

      id = R.id.text_attribution;
      TextView textAttribution = ViewBindings.findChildViewById(rootView, id);
      if (textAttribution == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_manual_prompt;
      TextView textManualPrompt = ViewBindings.findChildViewById(rootView, id);
      if (textManualPrompt == null) {
        break missingId;
      }

      id = R.id.text_suggestion;
      TextView textSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (textSuggestion == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast needs the layout root to be a
      // LinearLayout.
      return new FragmentPairingTimezoneBinding((LinearLayout) rootView, binding_appBar,
          buttonAnswerNo, buttonAnswerYes, containerTimezoneOptions, groupAnswer, groupManual,
          groupSuggestion, progress, progressAnswerYes, textAttribution, textError, textManualPrompt,
          textSuggestion);
    }
    // getResourceName gives a name of the form package:id/entry, such as one ending in
    // id/group_suggestion.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
