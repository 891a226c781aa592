/*
 * Inflates or wraps the day header row layout and keeps typed references to its sort button and
 * header text, both found below a LinearLayout root. Callers get an instance from either inflate
 * overload or by calling bind on a view that is already inflated. Both inflate overloads end in
 * bind, and because the constructor is private, bind is the only place the fields are filled.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemEventDayHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonSort;

  @NonNull
  public final TextView textDayHeader;

  private ItemEventDayHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonSort, @NonNull TextView textDayHeader) {
    this.rootView = rootView;
    this.buttonSort = buttonSort;
    this.textDayHeader = textDayHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventDayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means no parent supplies layout params, and
    // the null is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventDayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root itself. Attaching is
    // done by hand below, and that throws NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.item_event_day_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventDayHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before each lookup so that a break leaves it holding the id that was not
      // found. For example, if button_sort is present but text_day_header is absent, the message
      // names text_day_header.
      id = R.id.button_sort;
      ImageButton buttonSort = ViewBindings.findChildViewById(rootView, id);
      if (buttonSort == null) {
        break missingId;
      }

      id = R.id.text_day_header;
      TextView textDayHeader = ViewBindings.findChildViewById(rootView, id);
      if (textDayHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a view that is not a LinearLayout.
      return new ItemEventDayHeaderBinding((LinearLayout) rootView, buttonSort, textDayHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
