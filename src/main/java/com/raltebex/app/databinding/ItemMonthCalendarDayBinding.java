/*
 * Binds the month calendar day cell: a FrameLayout root holding a plain view for the day circle
 * and a text view for the day. bind finds both children below the root and throws an exception
 * naming whichever is missing first. Both inflate overloads inflate without attaching, optionally
 * add the view to the parent, and then call bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemMonthCalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held only as View, so type-specific calls need a cast.
   */
  @NonNull
  public final View dayCircle;

  @NonNull
  public final TextView textDay;

  private ItemMonthCalendarDayBinding(@NonNull FrameLayout rootView, @NonNull View dayCircle,
      @NonNull TextView textDay) {
    this.rootView = rootView;
    this.dayCircle = dayCircle;
    this.textDay = textDay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater. addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_month_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthCalendarDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // day_circle is checked before text_day, so when both are missing the message names
      // day_circle.
      id = R.id.day_circle;
      View dayCircle = ViewBindings.findChildViewById(rootView, id);
      if (dayCircle == null) {
        break missingId;
      }

      id = R.id.text_day;
      TextView textDay = ViewBindings.findChildViewById(rootView, id);
      if (textDay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a FrameLayout.
      return new ItemMonthCalendarDayBinding((FrameLayout) rootView, dayCircle, textDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
