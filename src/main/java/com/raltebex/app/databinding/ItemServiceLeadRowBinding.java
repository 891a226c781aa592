/*
 * Binds the item_service_lead_row layout, a LinearLayout root holding a label TextView and a value
 * TextView. The inflate overloads create the tree, attach it only on request, and hand it to bind.
 * bind looks up text_lead_label and then text_lead_value, and returns a binding only when both are
 * found.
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

/**
 * item_service_lead_row 布局的 ViewBinding 绑定类。
 */
public final class ItemServiceLeadRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the id text_lead_label. Together with textLeadValue it forms the label and value pair
   * of the row, and neither is null after construction.
   */
  @NonNull
  public final TextView textLeadLabel;

  @NonNull
  public final TextView textLeadValue;

  private ItemServiceLeadRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textLeadLabel, @NonNull TextView textLeadValue) {
    this.rootView = rootView;
    this.textLeadLabel = textLeadLabel;
    this.textLeadValue = textLeadValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceLeadRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceLeadRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_lead_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceLeadRowBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    // The label is looked up before the value, so if both are missing the error names
    // text_lead_label.
    missingId: {
      id = R.id.text_lead_label;
      TextView textLeadLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLeadLabel == null) {
        break missingId;
      }

      // id is changed before this lookup, so a missing value view is reported as text_lead_value
      // and not as the label id set earlier.
      id = R.id.text_lead_value;
      TextView textLeadValue = ViewBindings.findChildViewById(rootView, id);
      if (textLeadValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found; a root of another
      // type throws ClassCastException instead.
      return new ItemServiceLeadRowBinding((LinearLayout) rootView, textLeadLabel, textLeadValue);
    }
    // getResourceName turns the integer id still held in id into a readable name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
