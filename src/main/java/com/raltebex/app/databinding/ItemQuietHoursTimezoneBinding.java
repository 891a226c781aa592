/*
 * Binds the item_quiet_hours_timezone layout, a LinearLayout holding a RadioButton and a label
 * TextView, to typed fields. inflate builds the view and calls bind. bind finds both children and
 * returns the binding, or throws naming the first one that is missing.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemQuietHoursTimezoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioTimezone;

  @NonNull
  public final TextView textTimezoneLabel;

  private ItemQuietHoursTimezoneBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioTimezone, @NonNull TextView textTimezoneLabel) {
    this.rootView = rootView;
    this.radioTimezone = radioTimezone;
    this.textTimezoneLabel = textTimezoneLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuietHoursTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuietHoursTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation rather than passed to the inflater, so the
    // returned view is the item root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_quiet_hours_timezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuietHoursTimezoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There are two lookups, and the radio comes first, so if both views are absent the message
    // names radio_timezone.
    missingId: {
      id = R.id.radio_timezone;
      RadioButton radioTimezone = ViewBindings.findChildViewById(rootView, id);
      if (radioTimezone == null) {
        break missingId;
      }

      id = R.id.text_timezone_label;
      TextView textTimezoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (textTimezoneLabel == null) {
        break missingId;
      }

      return new ItemQuietHoursTimezoneBinding((LinearLayout) rootView, radioTimezone,
          textTimezoneLabel);
    }
    // getResourceName throws Resources.NotFoundException for an ID these resources do not know,
    // and that would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
