/*
 * Binds the item_service_cellular layout: a LinearLayout root with a button, two LinearLayout
 * groups, a ProgressBar and two TextViews found by id. inflate builds the tree, optionally
 * attaches it, and passes the root to bind. bind resolves the six children in field order and
 * constructs the binding only when every one is found. Otherwise it throws NullPointerException
 * naming the first missing id.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemServiceCellularBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRefreshSim;

  /**
   * Shares the LinearLayout type with groupRows and the root, so these three can only be told
   * apart by their ids in bind.
   */
  @NonNull
  public final LinearLayout groupExternal;

  @NonNull
  public final LinearLayout groupRows;

  @NonNull
  public final ProgressBar progressData;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textRefreshError;

  /**
   * Parameter order must match the call in bind. groupExternal and groupRows are both
   * LinearLayouts, and the two TextViews also share a type, so a swap would compile but bind the
   * wrong views.
   */
  private ItemServiceCellularBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRefreshSim, @NonNull LinearLayout groupExternal,
      @NonNull LinearLayout groupRows, @NonNull ProgressBar progressData,
      @NonNull TextView textDeviceName, @NonNull TextView textRefreshError) {
    this.rootView = rootView;
    this.buttonRefreshSim = buttonRefreshSim;
    this.groupExternal = groupExternal;
    this.groupRows = groupRows;
    this.progressData = progressData;
    this.textDeviceName = textDeviceName;
    this.textRefreshError = textRefreshError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceCellularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflated root, not parent, is returned. A true
   * attachToParent adds it afterwards and needs a non-null parent.
   */
  @NonNull
  public static ItemServiceCellularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_cellular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, starting with button_refresh_sim. The first missing id is resolved
   * to its resource name, for example "com.raltebex.app:id/progress_data", and thrown as
   * NullPointerException.
   */
  @NonNull
  public static ItemServiceCellularBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_refresh_sim;
      Button buttonRefreshSim = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefreshSim == null) {
        break missingId;
      }

      id = R.id.group_external;
      LinearLayout groupExternal = ViewBindings.findChildViewById(rootView, id);
      if (groupExternal == null) {
        break missingId;
      }

      id = R.id.group_rows;
      LinearLayout groupRows = ViewBindings.findChildViewById(rootView, id);
      if (groupRows == null) {
        break missingId;
      }

      id = R.id.progress_data;
      ProgressBar progressData = ViewBindings.findChildViewById(rootView, id);
      if (progressData == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_refresh_error;
      TextView textRefreshError = ViewBindings.findChildViewById(rootView, id);
      if (textRefreshError == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six lookups succeed, so a root of another
      // type throws ClassCastException here.
      return new ItemServiceCellularBinding((LinearLayout) rootView, buttonRefreshSim,
          groupExternal, groupRows, progressData, textDeviceName, textRefreshError);
    }
    // Reached only through a break, with id holding the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
