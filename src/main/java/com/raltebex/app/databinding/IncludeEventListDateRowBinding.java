/*
 * Binds the event list date row: previous and next date buttons, a calendar button, a filter
 * button, a date label and a frame slot for a source switcher, all inside a LinearLayout root.
 * inflate and bind share one path. bind resolves the children in a fixed order and reports the
 * first missing one by its resource name. The row layout is exposed twice, through getRoot and as
 * layoutEventDateRow, and both point at the same root object.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;

public final class IncludeEventListDateRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDateCalendar;

  @NonNull
  public final Button buttonDateNext;

  @NonNull
  public final Button buttonDatePrevious;

  @NonNull
  public final MaterialButton buttonEventFilter;

  @NonNull
  public final LinearLayout layoutEventDateRow;

  @NonNull
  public final FrameLayout sourceSwitcherSlot;

  @NonNull
  public final TextView textDateRow;

  private IncludeEventListDateRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDateCalendar, @NonNull Button buttonDateNext,
      @NonNull Button buttonDatePrevious, @NonNull MaterialButton buttonEventFilter,
      @NonNull LinearLayout layoutEventDateRow, @NonNull FrameLayout sourceSwitcherSlot,
      @NonNull TextView textDateRow) {
    this.rootView = rootView;
    this.buttonDateCalendar = buttonDateCalendar;
    this.buttonDateNext = buttonDateNext;
    this.buttonDatePrevious = buttonDatePrevious;
    this.buttonEventFilter = buttonEventFilter;
    this.layoutEventDateRow = layoutEventDateRow;
    this.sourceSwitcherSlot = sourceSwitcherSlot;
    this.textDateRow = textDateRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventListDateRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEventListDateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root; attaching happens only through the explicit
    // addView below.
    View root = inflater.inflate(R.layout.include_event_list_date_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEventListDateRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The calendar and filter buttons are typed as MaterialButton, while the previous and next
      // buttons use plain Button. Because the generic lookup result is cast at assignment, a view
      // of the wrong class under one of these ids fails with ClassCastException instead of the
      // missing-view message.
      id = R.id.button_date_calendar;
      MaterialButton buttonDateCalendar = ViewBindings.findChildViewById(rootView, id);
      if (buttonDateCalendar == null) {
        break missingId;
      }

      id = R.id.button_date_next;
      Button buttonDateNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonDateNext == null) {
        break missingId;
      }

      id = R.id.button_date_previous;
      Button buttonDatePrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonDatePrevious == null) {
        break missingId;
      }

      id = R.id.button_event_filter;
      MaterialButton buttonEventFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventFilter == null) {
        break missingId;
      }

      // The row layout is the root itself, not a child, so it needs no lookup or null check and
      // can never be the reported missing id. A root that is not a LinearLayout throws
      // ClassCastException here, after the four button lookups succeed.
      LinearLayout layoutEventDateRow = (LinearLayout) rootView;

      id = R.id.source_switcher_slot;
      // The slot only has to exist as a FrameLayout; this binding puts nothing into it.
      FrameLayout sourceSwitcherSlot = ViewBindings.findChildViewById(rootView, id);
      if (sourceSwitcherSlot == null) {
        break missingId;
      }

      id = R.id.text_date_row;
      TextView textDateRow = ViewBindings.findChildViewById(rootView, id);
      if (textDateRow == null) {
        break missingId;
      }

      return new IncludeEventListDateRowBinding((LinearLayout) rootView, buttonDateCalendar,
          buttonDateNext, buttonDatePrevious, buttonEventFilter, layoutEventDateRow,
          sourceSwitcherSlot, textDateRow);
    }
    // If every button is found but text_date_row is absent, id holds R.id.text_date_row and the
    // exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
