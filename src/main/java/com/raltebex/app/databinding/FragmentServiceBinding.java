/*
 * Holds typed references to every view of the fragment_service layout that bind looks up, so
 * callers reach them without repeated lookups. Callers either use one of the two inflate methods,
 * which inflate the layout and hand its root to bind, or call bind directly on a root that is
 * already inflated. bind looks each id up in a fixed order and wraps the two included layouts in
 * their own binding objects. It then passes everything to the private constructor, so an instance
 * only exists when every required view was found. The object keeps no state beyond these final
 * references.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Layout binding for {@code layout/fragment_service}.
 */
public final class FragmentServiceBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so a layout with
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included app bar layout rather than a View; the views inside that include are
   * reached through this object.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialCardView groupAccountPlan;

  @NonNull
  public final LinearLayout groupDevices;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressSupport;

  @NonNull
  public final LinearLayout rowAccountPlan;

  @NonNull
  public final MaterialCardView rowGetSupport;

  /**
   * Same pattern as appBar: the view found under settings_intro is wrapped by that include's own
   * binding class.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialTextView textAccountCameraCount;

  @NonNull
  public final MaterialTextView textAccountPlanCoverage;

  @NonNull
  public final MaterialTextView textAccountPlanName;

  @NonNull
  public final MaterialTextView textAccountStatus;

  @NonNull
  public final MaterialTextView textCellularUsageHint;

  @NonNull
  public final MaterialTextView textDevicesError;

  @NonNull
  public final MaterialTextView textSectionAccountPlan;

  @NonNull
  public final MaterialTextView textSectionSupport;

  @NonNull
  public final MaterialTextView textSubscriptionError;

  @NonNull
  public final MaterialTextView textSupportError;

  /**
   * Only bind calls this, and it has already null-checked each looked-up argument, so the NonNull
   * annotations hold for every instance.
   */
  private FragmentServiceBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialCardView groupAccountPlan, @NonNull LinearLayout groupDevices,
      @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressSupport, @NonNull LinearLayout rowAccountPlan,
      @NonNull MaterialCardView rowGetSupport, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialTextView textAccountCameraCount,
      @NonNull MaterialTextView textAccountPlanCoverage,
      @NonNull MaterialTextView textAccountPlanName, @NonNull MaterialTextView textAccountStatus,
      @NonNull MaterialTextView textCellularUsageHint, @NonNull MaterialTextView textDevicesError,
      @NonNull MaterialTextView textSectionAccountPlan,
      @NonNull MaterialTextView textSectionSupport, @NonNull MaterialTextView textSubscriptionError,
      @NonNull MaterialTextView textSupportError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.groupAccountPlan = groupAccountPlan;
    this.groupDevices = groupDevices;
    this.progress = progress;
    this.progressSupport = progressSupport;
    this.rowAccountPlan = rowAccountPlan;
    this.rowGetSupport = rowGetSupport;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textAccountCameraCount = textAccountCameraCount;
    this.textAccountPlanCoverage = textAccountPlanCoverage;
    this.textAccountPlanName = textAccountPlanName;
    this.textAccountStatus = textAccountStatus;
    this.textCellularUsageHint = textCellularUsageHint;
    this.textDevicesError = textDevicesError;
    this.textSectionAccountPlan = textSectionAccountPlan;
    this.textSectionSupport = textSectionSupport;
    this.textSubscriptionError = textSubscriptionError;
    this.textSupportError = textSupportError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, even when attachToParent is true, so the inflater returns the
    // layout's own root rather than the parent. The parent is still passed so the root gets
    // LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.fragment_service, parent, false);
    // When attachToParent is true, parent must be non-null because it is used here without a
    // check. The root is added before bind runs, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required id under rootView and builds the binding. It throws
   * NullPointerException naming the first id, in the order listed below, that has no view.
   */
  @NonNull
  public static FragmentServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any break out of this labelled block skips the return and reaches the exception below, with
    // id still holding the lookup that failed. For example, if group_devices is missing, app_bar
    // and group_account_plan succeed, id is left at R.id.group_devices, and the message names that
    // resource.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is found as a plain View and then handed to the include's binding class, whose
      // bind resolves the views inside it.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.group_account_plan;
      MaterialCardView groupAccountPlan = ViewBindings.findChildViewById(rootView, id);
      if (groupAccountPlan == null) {
        break missingId;
      }

      id = R.id.group_devices;
      LinearLayout groupDevices = ViewBindings.findChildViewById(rootView, id);
      if (groupDevices == null) {
        break missingId;
      }

      id = R.id.progress;
      // The lookup is generic, so the assignment casts to the declared widget type. A view of
      // another class under this id fails with ClassCastException, not with the missing-view
      // exception.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_support;
      CircularProgressIndicator progressSupport = ViewBindings.findChildViewById(rootView, id);
      if (progressSupport == null) {
        break missingId;
      }

      id = R.id.row_account_plan;
      LinearLayout rowAccountPlan = ViewBindings.findChildViewById(rootView, id);
      if (rowAccountPlan == null) {
        break missingId;
      }

      id = R.id.row_get_support;
      MaterialCardView rowGetSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowGetSupport == null) {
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

      id = R.id.text_account_camera_count;
      MaterialTextView textAccountCameraCount = ViewBindings.findChildViewById(rootView, id);
      if (textAccountCameraCount == null) {
        break missingId;
      }

      id = R.id.text_account_plan_coverage;
      MaterialTextView textAccountPlanCoverage = ViewBindings.findChildViewById(rootView, id);
      if (textAccountPlanCoverage == null) {
        break missingId;
      }

      id = R.id.text_account_plan_name;
      MaterialTextView textAccountPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textAccountPlanName == null) {
        break missingId;
      }

      id = R.id.text_account_status;
      MaterialTextView textAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (textAccountStatus == null) {
        break missingId;
      }

      id = R.id.text_cellular_usage_hint;
      MaterialTextView textCellularUsageHint = ViewBindings.findChildViewById(rootView, id);
      if (textCellularUsageHint == null) {
        break missingId;
      }

      id = R.id.text_devices_error;
      MaterialTextView textDevicesError = ViewBindings.findChildViewById(rootView, id);
      if (textDevicesError == null) {
        break missingId;
      }

      id = R.id.text_section_account_plan;
      MaterialTextView textSectionAccountPlan = ViewBindings.findChildViewById(rootView, id);
      if (textSectionAccountPlan == null) {
        break missingId;
      }

      id = R.id.text_section_support;
      MaterialTextView textSectionSupport = ViewBindings.findChildViewById(rootView, id);
      if (textSectionSupport == null) {
        break missingId;
      }

      id = R.id.text_subscription_error;
      MaterialTextView textSubscriptionError = ViewBindings.findChildViewById(rootView, id);
      if (textSubscriptionError == null) {
        break missingId;
      }

      id = R.id.text_support_error;
      MaterialTextView textSupportError = ViewBindings.findChildViewById(rootView, id);
      if (textSupportError == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The argument order must match the
      // constructor's parameter order, since many neighbours share the MaterialTextView type and a
      // swap would still compile.
      return new FragmentServiceBinding((LinearLayout) rootView, binding_appBar, groupAccountPlan,
          groupDevices, progress, progressSupport, rowAccountPlan, rowGetSupport,
          binding_settingsIntro, swipeRefresh, textAccountCameraCount, textAccountPlanCoverage,
          textAccountPlanName, textAccountStatus, textCellularUsageHint, textDevicesError,
          textSectionAccountPlan, textSectionSupport, textSubscriptionError, textSupportError);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // identifies which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
