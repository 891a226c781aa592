/*
 * Binds the fragment_device_cellular layout to typed fields so fragment code can reach its views
 * without repeated lookups. An instance comes either from inflate, which builds the view tree and
 * then hands it to bind, or from bind directly on a tree inflated elsewhere. bind resolves each
 * required id under the root in a fixed order and wraps the two included layouts in their own
 * binding classes. It fails on the first id it cannot find. The result holds fixed view references
 * and keeps no other state.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentDeviceCellularBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout before constructing, so only a root
   * of that type can be bound.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for an included layout, so the included views are reached through appBar rather
   * than as fields of this class.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonBuyData;

  @NonNull
  public final ListItemCardView buttonSimRefresh;

  @NonNull
  public final LinearLayout groupPackages;

  @NonNull
  public final LinearLayout groupSim;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ListItemLayout rowSimRefresh;

  /**
   * Also a nested binding, created inside bind from the view found under the settings_intro id.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialTextView textBrowserError;

  @NonNull
  public final MaterialTextView textBuyDataNote;

  @NonNull
  public final TextView textError;

  @NonNull
  public final MaterialTextView textExternalNote;

  @NonNull
  public final MaterialTextView textPackagesError;

  @NonNull
  public final MaterialTextView textPendingNotice;

  @NonNull
  public final TextView textSimRefreshError;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a view.
   */
  private FragmentDeviceCellularBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialButton buttonBuyData, @NonNull ListItemCardView buttonSimRefresh,
      @NonNull LinearLayout groupPackages, @NonNull LinearLayout groupSim,
      @NonNull LinearProgressIndicator progress, @NonNull ListItemLayout rowSimRefresh,
      @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialTextView textBrowserError,
      @NonNull MaterialTextView textBuyDataNote, @NonNull TextView textError,
      @NonNull MaterialTextView textExternalNote, @NonNull MaterialTextView textPackagesError,
      @NonNull MaterialTextView textPendingNotice, @NonNull TextView textSimRefreshError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonBuyData = buttonBuyData;
    this.buttonSimRefresh = buttonSimRefresh;
    this.groupPackages = groupPackages;
    this.groupSim = groupSim;
    this.progress = progress;
    this.rowSimRefresh = rowSimRefresh;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textBrowserError = textBrowserError;
    this.textBuyDataNote = textBuyDataNote;
    this.textError = textError;
    this.textExternalNote = textExternalNote;
    this.textPackagesError = textPackagesError;
    this.textPendingNotice = textPendingNotice;
    this.textSimRefreshError = textSimRefreshError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot to a container
   * itself.
   */
  @NonNull
  public static FragmentDeviceCellularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceCellularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the XML root, but
    // attachment is left false here and done by addView below. A non-null parent is therefore
    // required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device_cellular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order written, and the first missing view ends the search, so only that
   * one id is reported even if several are absent.
   */
  @NonNull
  public static FragmentDeviceCellularBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and lands on the error path, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is wrapped in its own binding object at once, before any of the remaining
      // lookups run.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_buy_data;
      MaterialButton buttonBuyData = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuyData == null) {
        break missingId;
      }

      id = R.id.button_sim_refresh;
      ListItemCardView buttonSimRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonSimRefresh == null) {
        break missingId;
      }

      id = R.id.group_packages;
      LinearLayout groupPackages = ViewBindings.findChildViewById(rootView, id);
      if (groupPackages == null) {
        break missingId;
      }

      id = R.id.group_sim;
      LinearLayout groupSim = ViewBindings.findChildViewById(rootView, id);
      if (groupSim == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.row_sim_refresh;
      ListItemLayout rowSimRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rowSimRefresh == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_browser_error;
      MaterialTextView textBrowserError = ViewBindings.findChildViewById(rootView, id);
      if (textBrowserError == null) {
        break missingId;
      }

      id = R.id.text_buy_data_note;
      MaterialTextView textBuyDataNote = ViewBindings.findChildViewById(rootView, id);
      if (textBuyDataNote == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_external_note;
      MaterialTextView textExternalNote = ViewBindings.findChildViewById(rootView, id);
      if (textExternalNote == null) {
        break missingId;
      }

      id = R.id.text_packages_error;
      MaterialTextView textPackagesError = ViewBindings.findChildViewById(rootView, id);
      if (textPackagesError == null) {
        break missingId;
      }

      id = R.id.text_pending_notice;
      MaterialTextView textPendingNotice = ViewBindings.findChildViewById(rootView, id);
      if (textPendingNotice == null) {
        break missingId;
      }

      id = R.id.text_sim_refresh_error;
      TextView textSimRefreshError = ViewBindings.findChildViewById(rootView, id);
      if (textSimRefreshError == null) {
        break missingId;
      }

      // Every looked-up reference is non-null by this point. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentDeviceCellularBinding((LinearLayout) rootView, binding_appBar,
          buttonBuyData, buttonSimRefresh, groupPackages, groupSim, progress, rowSimRefresh,
          binding_settingsIntro, swipeRefresh, textBrowserError, textBuyDataNote, textError,
          textExternalNote, textPackagesError, textPendingNotice, textSimRefreshError);
    }
    // Worked example: if the progress view is absent, the five earlier lookups succeed and the
    // break leaves id equal to R.id.progress. getResourceName then turns it into a name of the
    // form package:id/progress for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly bound instance, and a
    // layout missing a required id fails at bind time rather than on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
