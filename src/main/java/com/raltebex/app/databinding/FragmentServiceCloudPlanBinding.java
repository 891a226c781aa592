/*
 * Holds typed references to the views of the fragment_service_cloud_plan layout. These are a
 * collapsing app bar and intro header, a swipe-to-refresh container, a progress bar, a plan card,
 * three LinearLayout groups, and a set of section titles and error texts. Either inflate method
 * inflates the layout and passes its root to bind. bind resolves each id in a fixed order and
 * builds the object only when all of them exist. The two included layouts are exposed as their own
 * binding objects rather than as views.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Layout binding for {@code layout/fragment_service_cloud_plan}.
 */
public final class FragmentServiceCloudPlanBinding implements ViewBinding {
  /**
   * Root handed to bind. The cast there to LinearLayout requires the layout's top-level element to
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included app bar layout, wrapped from the view found under app_bar.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialCardView cardPlan;

  @NonNull
  public final LinearLayout groupCameras;

  @NonNull
  public final LinearLayout groupIncluded;

  @NonNull
  public final LinearLayout groupPlanRows;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialTextView textDeviceName;

  @NonNull
  public final MaterialTextView textDevicesError;

  @NonNull
  public final MaterialTextView textIncludedError;

  @NonNull
  public final MaterialTextView textPlanNone;

  @NonNull
  public final MaterialTextView textSectionCameras;

  @NonNull
  public final MaterialTextView textSectionIncluded;

  @NonNull
  public final MaterialTextView textSubscriptionError;

  /**
   * Private, so instances come only from bind, after every looked-up argument has passed its null
   * check.
   */
  private FragmentServiceCloudPlanBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialCardView cardPlan, @NonNull LinearLayout groupCameras,
      @NonNull LinearLayout groupIncluded, @NonNull LinearLayout groupPlanRows,
      @NonNull LinearProgressIndicator progress, @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialTextView textDeviceName,
      @NonNull MaterialTextView textDevicesError, @NonNull MaterialTextView textIncludedError,
      @NonNull MaterialTextView textPlanNone, @NonNull MaterialTextView textSectionCameras,
      @NonNull MaterialTextView textSectionIncluded,
      @NonNull MaterialTextView textSubscriptionError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cardPlan = cardPlan;
    this.groupCameras = groupCameras;
    this.groupIncluded = groupIncluded;
    this.groupPlanRows = groupPlanRows;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textDeviceName = textDeviceName;
    this.textDevicesError = textDevicesError;
    this.textIncludedError = textIncludedError;
    this.textPlanNone = textPlanNone;
    this.textSectionCameras = textSectionCameras;
    this.textSectionIncluded = textSectionIncluded;
    this.textSubscriptionError = textSubscriptionError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceCloudPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied and nothing is
    // attached; the caller adds the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceCloudPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so the returned View is the layout's
    // root rather than parent. parent still supplies the LayoutParams type.
    View root = inflater.inflate(R.layout.fragment_service_cloud_plan, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up thirteen plain views and two include roots under rootView. It throws
   * NullPointerException for the first one, in the order listed, that is absent.
   */
  @NonNull
  public static FragmentServiceCloudPlanBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed check breaks out of this block, so execution skips the return and reaches the
    // throw with id naming the failed lookup. For example, a missing text_plan_none leaves id at
    // R.id.text_plan_none after eleven successful lookups.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.card_plan;
      MaterialCardView cardPlan = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan == null) {
        break missingId;
      }

      id = R.id.group_cameras;
      LinearLayout groupCameras = ViewBindings.findChildViewById(rootView, id);
      if (groupCameras == null) {
        break missingId;
      }

      id = R.id.group_included;
      LinearLayout groupIncluded = ViewBindings.findChildViewById(rootView, id);
      if (groupIncluded == null) {
        break missingId;
      }

      id = R.id.group_plan_rows;
      LinearLayout groupPlanRows = ViewBindings.findChildViewById(rootView, id);
      if (groupPlanRows == null) {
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
      // settings_intro is found as a plain View and handed to the include's binding class, which
      // resolves the views inside it.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      // The generic lookup is cast on assignment, so a view of a different class under this id
      // throws ClassCastException instead of reaching the missing-view path.
      MaterialTextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_devices_error;
      MaterialTextView textDevicesError = ViewBindings.findChildViewById(rootView, id);
      if (textDevicesError == null) {
        break missingId;
      }

      id = R.id.text_included_error;
      MaterialTextView textIncludedError = ViewBindings.findChildViewById(rootView, id);
      if (textIncludedError == null) {
        break missingId;
      }

      id = R.id.text_plan_none;
      MaterialTextView textPlanNone = ViewBindings.findChildViewById(rootView, id);
      if (textPlanNone == null) {
        break missingId;
      }

      id = R.id.text_section_cameras;
      MaterialTextView textSectionCameras = ViewBindings.findChildViewById(rootView, id);
      if (textSectionCameras == null) {
        break missingId;
      }

      id = R.id.text_section_included;
      MaterialTextView textSectionIncluded = ViewBindings.findChildViewById(rootView, id);
      if (textSectionIncluded == null) {
        break missingId;
      }

      id = R.id.text_subscription_error;
      MaterialTextView textSubscriptionError = ViewBindings.findChildViewById(rootView, id);
      if (textSubscriptionError == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several adjacent ones share a
      // type, so a swap would compile yet bind the wrong views.
      return new FragmentServiceCloudPlanBinding((LinearLayout) rootView, binding_appBar, cardPlan,
          groupCameras, groupIncluded, groupPlanRows, progress, binding_settingsIntro,
          swipeRefresh, textDeviceName, textDevicesError, textIncludedError, textPlanNone,
          textSectionCameras, textSectionIncluded, textSubscriptionError);
    }
    // The id is converted to its full resource name, so the message says which entry is absent
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
