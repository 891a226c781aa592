/*
 * Provides typed access to the views of the item_service_device layout, whose root is a
 * MaterialCardView. Both inflate overloads turn the layout into a detached view tree, attach it
 * only on request, and pass it to bind. bind looks up sixteen child views by id in a fixed order
 * and builds the binding only when every one is present. If any one is absent, bind throws instead
 * of returning, so a binding never holds a null view.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;

/**
 * item_service_device 布局的 ViewBinding 绑定类。
 */
public final class ItemServiceDeviceBinding implements ViewBinding {
  /**
   * The card at the root of the layout, returned by getRoot; bind searches below this view for
   * every child.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Each public field from here on is a child view found by its id in bind and set once in the
   * constructor, so callers can read them directly without null checks.
   */
  @NonNull
  public final MaterialButton buttonBuyData;

  @NonNull
  public final MaterialDivider dividerBuyData;

  @NonNull
  public final LinearLayout groupCellular;

  @NonNull
  public final ImageView iconCellular;

  @NonNull
  public final ImageView iconCellularArrow;

  @NonNull
  public final ImageView iconCloudArrow;

  @NonNull
  public final LinearLayout rowCellular;

  @NonNull
  public final LinearLayout rowCloudPlan;

  @NonNull
  public final MaterialTextView textBrowserError;

  @NonNull
  public final MaterialTextView textBuyDataNote;

  @NonNull
  public final MaterialTextView textCloudExpiry;

  @NonNull
  public final MaterialTextView textCloudPlanName;

  @NonNull
  public final MaterialTextView textCloudValue;

  @NonNull
  public final MaterialTextView textDataUsage;

  @NonNull
  public final MaterialTextView textDeviceName;

  @NonNull
  public final MaterialTextView textExternalNote;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after all
   * sixteen lookups have succeeded.
   */
  private ItemServiceDeviceBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonBuyData, @NonNull MaterialDivider dividerBuyData,
      @NonNull LinearLayout groupCellular, @NonNull ImageView iconCellular,
      @NonNull ImageView iconCellularArrow, @NonNull ImageView iconCloudArrow,
      @NonNull LinearLayout rowCellular, @NonNull LinearLayout rowCloudPlan,
      @NonNull MaterialTextView textBrowserError, @NonNull MaterialTextView textBuyDataNote,
      @NonNull MaterialTextView textCloudExpiry, @NonNull MaterialTextView textCloudPlanName,
      @NonNull MaterialTextView textCloudValue, @NonNull MaterialTextView textDataUsage,
      @NonNull MaterialTextView textDeviceName, @NonNull MaterialTextView textExternalNote) {
    this.rootView = rootView;
    this.buttonBuyData = buttonBuyData;
    this.dividerBuyData = dividerBuyData;
    this.groupCellular = groupCellular;
    this.iconCellular = iconCellular;
    this.iconCellularArrow = iconCellularArrow;
    this.iconCloudArrow = iconCloudArrow;
    this.rowCellular = rowCellular;
    this.rowCloudPlan = rowCloudPlan;
    this.textBrowserError = textBrowserError;
    this.textBuyDataNote = textBuyDataNote;
    this.textCloudExpiry = textCloudExpiry;
    this.textCloudPlanName = textCloudPlanName;
    this.textCloudValue = textCloudValue;
    this.textDataUsage = textDataUsage;
    this.textDeviceName = textDeviceName;
    this.textExternalNote = textExternalNote;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView, so callers can use card methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ItemServiceDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it; attachToRoot is false
    // because with true the inflater would return the parent rather than the new root, and bind
    // needs the root.
    View root = inflater.inflate(R.layout.item_service_device, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceDeviceBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    // The lookups run in the order below, so when several views are missing the error names the
    // first one in that order, for example button_buy_data ahead of text_device_name.
    missingId: {
      // id is set before each lookup, so at every break it holds the id of the view that was just
      // found missing.
      id = R.id.button_buy_data;
      MaterialButton buttonBuyData = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuyData == null) {
        break missingId;
      }

      id = R.id.divider_buy_data;
      MaterialDivider dividerBuyData = ViewBindings.findChildViewById(rootView, id);
      if (dividerBuyData == null) {
        break missingId;
      }

      id = R.id.group_cellular;
      LinearLayout groupCellular = ViewBindings.findChildViewById(rootView, id);
      if (groupCellular == null) {
        break missingId;
      }

      id = R.id.icon_cellular;
      ImageView iconCellular = ViewBindings.findChildViewById(rootView, id);
      if (iconCellular == null) {
        break missingId;
      }

      id = R.id.icon_cellular_arrow;
      ImageView iconCellularArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconCellularArrow == null) {
        break missingId;
      }

      id = R.id.icon_cloud_arrow;
      ImageView iconCloudArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconCloudArrow == null) {
        break missingId;
      }

      id = R.id.row_cellular;
      LinearLayout rowCellular = ViewBindings.findChildViewById(rootView, id);
      if (rowCellular == null) {
        break missingId;
      }

      id = R.id.row_cloud_plan;
      LinearLayout rowCloudPlan = ViewBindings.findChildViewById(rootView, id);
      if (rowCloudPlan == null) {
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

      id = R.id.text_cloud_expiry;
      MaterialTextView textCloudExpiry = ViewBindings.findChildViewById(rootView, id);
      if (textCloudExpiry == null) {
        break missingId;
      }

      id = R.id.text_cloud_plan_name;
      MaterialTextView textCloudPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textCloudPlanName == null) {
        break missingId;
      }

      id = R.id.text_cloud_value;
      MaterialTextView textCloudValue = ViewBindings.findChildViewById(rootView, id);
      if (textCloudValue == null) {
        break missingId;
      }

      id = R.id.text_data_usage;
      MaterialTextView textDataUsage = ViewBindings.findChildViewById(rootView, id);
      if (textDataUsage == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      MaterialTextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_external_note;
      MaterialTextView textExternalNote = ViewBindings.findChildViewById(rootView, id);
      if (textExternalNote == null) {
        break missingId;
      }

      // The root is cast only after all children have been found, so a root of any other type ends
      // in a ClassCastException rather than the missing-view error.
      return new ItemServiceDeviceBinding((MaterialCardView) rootView, buttonBuyData,
          dividerBuyData, groupCellular, iconCellular, iconCellularArrow, iconCloudArrow,
          rowCellular, rowCloudPlan, textBrowserError, textBuyDataNote, textCloudExpiry,
          textCloudPlanName, textCloudValue, textDataUsage, textDeviceName, textExternalNote);
    }
    // Reached only through a break. For example, if text_cloud_value is absent, id still holds
    // R.id.text_cloud_value and getResourceName returns a name of the form
    // package:id/text_cloud_value.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with that resource name, so a missing view can be found
    // by name instead of by its raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
