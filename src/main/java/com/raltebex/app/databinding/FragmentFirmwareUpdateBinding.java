/*
 * Gives typed access to the views of the fragment_firmware_update layout. inflate builds the view
 * tree from that layout and passes its root to bind. bind finds each required id under the root in
 * a fixed sequence and turns the app_bar and settings_intro includes into nested binding objects.
 * A binding is constructed only once every lookup has succeeded, so its public fields are never
 * null. Otherwise bind throws an exception naming the first id it could not find.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentFirmwareUpdateBinding implements ViewBinding {
  /**
   * The private root of the inflated tree, exposed through getRoot. The cast in bind makes a
   * LinearLayout root a precondition.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for an included app bar layout, not a plain view. Its inner views are reached
   * through its fields.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final LinearLayout cardAvailability;

  @NonNull
  public final LinearLayout cardCurrentVersion;

  @NonNull
  public final LinearLayout cardJob;

  @NonNull
  public final LinearLayout cardRequestedNoStatus;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final LinearProgressIndicator progressJob;

  /**
   * Another nested binding, built during bind from the view found under settings_intro.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textAvailableBody;

  @NonNull
  public final TextView textAvailableTitle;

  @NonNull
  public final TextView textBlockedReason;

  @NonNull
  public final TextView textCurrentVersion;

  @NonNull
  public final TextView textJobState;

  @NonNull
  public final TextView textLoadFailure;

  @NonNull
  public final TextView textRequestedNoStatus;

  @NonNull
  public final TextView textSubmitError;

  /**
   * Private so that only bind creates instances, and only after it has found every view. The
   * constructor just stores the references it is given.
   */
  private FragmentFirmwareUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar, @NonNull Button buttonUpdate,
      @NonNull LinearLayout cardAvailability, @NonNull LinearLayout cardCurrentVersion,
      @NonNull LinearLayout cardJob, @NonNull LinearLayout cardRequestedNoStatus,
      @NonNull LinearProgressIndicator progress, @NonNull LinearProgressIndicator progressJob,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textAvailableBody, @NonNull TextView textAvailableTitle,
      @NonNull TextView textBlockedReason, @NonNull TextView textCurrentVersion,
      @NonNull TextView textJobState, @NonNull TextView textLoadFailure,
      @NonNull TextView textRequestedNoStatus, @NonNull TextView textSubmitError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonUpdate = buttonUpdate;
    this.cardAvailability = cardAvailability;
    this.cardCurrentVersion = cardCurrentVersion;
    this.cardJob = cardJob;
    this.cardRequestedNoStatus = cardRequestedNoStatus;
    this.progress = progress;
    this.progressJob = progressJob;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textAvailableBody = textAvailableBody;
    this.textAvailableTitle = textAvailableTitle;
    this.textBlockedReason = textBlockedReason;
    this.textCurrentVersion = textCurrentVersion;
    this.textJobState = textJobState;
    this.textLoadFailure = textLoadFailure;
    this.textRequestedNoStatus = textRequestedNoStatus;
    this.textSubmitError = textSubmitError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the layout's own root rather than the
    // parent. A non-null parent still provides layout params for that root.
    View root = inflater.inflate(R.layout.fragment_firmware_update, parent, false);
    // The view is attached manually after inflating, so attachToParent set to true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id below rootView in the order written and builds the binding only if none is
   * missing. rootView must be a LinearLayout holding every id. The first absent id leads to a
   * NullPointerException.
   */
  @NonNull
  public static FragmentFirmwareUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // Every failed lookup breaks out of this block with id still set to the id that failed, which
    // lets one throw after the block report it. The success path returns from inside the block.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar include is bound immediately, so any exception from that nested bind comes
      // before button_update is even looked up.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_update;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.card_availability;
      LinearLayout cardAvailability = ViewBindings.findChildViewById(rootView, id);
      if (cardAvailability == null) {
        break missingId;
      }

      id = R.id.card_current_version;
      LinearLayout cardCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentVersion == null) {
        break missingId;
      }

      id = R.id.card_job;
      LinearLayout cardJob = ViewBindings.findChildViewById(rootView, id);
      if (cardJob == null) {
        break missingId;
      }

      id = R.id.card_requested_no_status;
      LinearLayout cardRequestedNoStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardRequestedNoStatus == null) {
        break missingId;
      }

      id = R.id.progress;
      // The declared type decides what the lookup returns. A view with the id progress but a
      // different class fails with a ClassCastException rather than being reported as missing.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_job;
      LinearProgressIndicator progressJob = ViewBindings.findChildViewById(rootView, id);
      if (progressJob == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // As with app_bar, the include is bound as soon as its root view is found, before
      // swipe_refresh is checked.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_available_body;
      TextView textAvailableBody = ViewBindings.findChildViewById(rootView, id);
      if (textAvailableBody == null) {
        break missingId;
      }

      id = R.id.text_available_title;
      TextView textAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAvailableTitle == null) {
        break missingId;
      }

      id = R.id.text_blocked_reason;
      TextView textBlockedReason = ViewBindings.findChildViewById(rootView, id);
      if (textBlockedReason == null) {
        break missingId;
      }

      id = R.id.text_current_version;
      TextView textCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentVersion == null) {
        break missingId;
      }

      id = R.id.text_job_state;
      TextView textJobState = ViewBindings.findChildViewById(rootView, id);
      if (textJobState == null) {
        break missingId;
      }

      id = R.id.text_load_failure;
      TextView textLoadFailure = ViewBindings.findChildViewById(rootView, id);
      if (textLoadFailure == null) {
        break missingId;
      }

      id = R.id.text_requested_no_status;
      TextView textRequestedNoStatus = ViewBindings.findChildViewById(rootView, id);
      if (textRequestedNoStatus == null) {
        break missingId;
      }

      // This is the last lookup. If only text_submit_error were absent, every earlier view would
      // already have been found and the message would name just this id.
      id = R.id.text_submit_error;
      TextView textSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (textSubmitError == null) {
        break missingId;
      }

      // Reached only when nothing was missing. The cast requires the layout root to be a
      // LinearLayout.
      return new FragmentFirmwareUpdateBinding((LinearLayout) rootView, binding_appBar, buttonUpdate,
          cardAvailability, cardCurrentVersion, cardJob, cardRequestedNoStatus, progress,
          progressJob, binding_settingsIntro, swipeRefresh, textAvailableBody, textAvailableTitle,
          textBlockedReason, textCurrentVersion, textJobState, textLoadFailure,
          textRequestedNoStatus, textSubmitError);
    }
    // Converts the numeric id into its full resource name so that the error message identifies the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning a partial binding keeps every public field non-null for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
