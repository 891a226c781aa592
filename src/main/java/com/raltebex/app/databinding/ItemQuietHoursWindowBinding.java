/*
 * Holds typed references to the item_quiet_hours_window layout: start, end and remove
 * MaterialButtons, a MaterialButtonToggleGroup of days and an overnight hint text, all under a
 * LinearLayout root. inflate produces the tree. bind verifies all five IDs in the order end,
 * remove, start, days, hint before the private constructor stores them.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ItemQuietHoursWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonEnd;

  @NonNull
  public final MaterialButton buttonRemove;

  @NonNull
  public final MaterialButton buttonStart;

  /**
   * Only the group is stored. Its individual buttons are not fields of this binding and have to be
   * reached through the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup groupDays;

  @NonNull
  public final TextView textOvernightHint;

  private ItemQuietHoursWindowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonEnd, @NonNull MaterialButton buttonRemove,
      @NonNull MaterialButton buttonStart, @NonNull MaterialButtonToggleGroup groupDays,
      @NonNull TextView textOvernightHint) {
    this.rootView = rootView;
    this.buttonEnd = buttonEnd;
    this.buttonRemove = buttonRemove;
    this.buttonStart = buttonStart;
    this.groupDays = groupDays;
    this.textOvernightHint = textOvernightHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuietHoursWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch is never taken and no parent is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuietHoursWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument, when not null, only provides layout params here. Attaching follows
    // below so the binding is built on the item root and not on the parent.
    View root = inflater.inflate(R.layout.item_quiet_hours_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuietHoursWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If several views are missing, the one earliest in this sequence is reported. For example,
    // button_end is reported before button_start even though start is declared later.
    missingId: {
      id = R.id.button_end;
      MaterialButton buttonEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnd == null) {
        break missingId;
      }

      id = R.id.button_remove;
      MaterialButton buttonRemove = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemove == null) {
        break missingId;
      }

      id = R.id.button_start;
      MaterialButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.group_days;
      MaterialButtonToggleGroup groupDays = ViewBindings.findChildViewById(rootView, id);
      if (groupDays == null) {
        break missingId;
      }

      id = R.id.text_overnight_hint;
      TextView textOvernightHint = ViewBindings.findChildViewById(rootView, id);
      if (textOvernightHint == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed, so a layout with a
      // non-LinearLayout root fails with ClassCastException rather than with the missing-view
      // exception.
      return new ItemQuietHoursWindowBinding((LinearLayout) rootView, buttonEnd, buttonRemove,
          buttonStart, groupDays, textOvernightHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
