/*
 * Wraps the dialog_month_calendar layout: a FrameLayout root with a calendar card, previous and
 * next month buttons, a today button, a month title, two GridLayouts and two TextViews for an
 * empty month. bind resolves all nine views in declaration order and throws a NullPointerException
 * naming the first missing id, so a returned binding never has a null field. The grids are exposed
 * only as containers; this class adds no cells to them.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogMonthCalendarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonNextMonth;

  @NonNull
  public final ImageButton buttonPrevMonth;

  @NonNull
  public final MaterialButton buttonToday;

  /**
   * The card is exposed alongside the other views, but every lookup starts from the root, not from
   * this card.
   */
  @NonNull
  public final LinearLayout calendarCard;

  /**
   * Two GridLayouts of the same type that differ only by id, so swapping grid_days and
   * grid_weekdays in the layout would bind them crosswise without any error.
   */
  @NonNull
  public final GridLayout gridDays;

  @NonNull
  public final GridLayout gridWeekdays;

  @NonNull
  public final TextView textEmptyMonth;

  @NonNull
  public final TextView textEmptyMonthAction;

  @NonNull
  public final TextView textMonth;

  private DialogMonthCalendarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonNextMonth, @NonNull ImageButton buttonPrevMonth,
      @NonNull MaterialButton buttonToday, @NonNull LinearLayout calendarCard,
      @NonNull GridLayout gridDays, @NonNull GridLayout gridWeekdays,
      @NonNull TextView textEmptyMonth, @NonNull TextView textEmptyMonthAction,
      @NonNull TextView textMonth) {
    this.rootView = rootView;
    this.buttonNextMonth = buttonNextMonth;
    this.buttonPrevMonth = buttonPrevMonth;
    this.buttonToday = buttonToday;
    this.calendarCard = calendarCard;
    this.gridDays = gridDays;
    this.gridWeekdays = gridWeekdays;
    this.textEmptyMonth = textEmptyMonth;
    this.textEmptyMonthAction = textEmptyMonthAction;
    this.textMonth = textMonth;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMonthCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMonthCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the FrameLayout itself, which bind needs; attachToParent
    // true then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_month_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMonthCalendarBinding bind(@NonNull View rootView) {
    int id;
    // First failure wins: with button_today and text_month both absent, button_today is reported
    // because it is checked third and text_month last.
    missingId: {
      ImageButton buttonNextMonth = ViewBindings.findChildViewById(rootView, R.id.button_next_month);
      if (buttonNextMonth == null) {
        id = R.id.button_next_month;
        break missingId;
      }

      ImageButton buttonPrevMonth = ViewBindings.findChildViewById(rootView, R.id.button_prev_month);
      if (buttonPrevMonth == null) {
        id = R.id.button_prev_month;
        break missingId;
      }

      MaterialButton buttonToday = ViewBindings.findChildViewById(rootView, R.id.button_today);
      if (buttonToday == null) {
        id = R.id.button_today;
        break missingId;
      }

      LinearLayout calendarCard = ViewBindings.findChildViewById(rootView, R.id.calendar_card);
      if (calendarCard == null) {
        id = R.id.calendar_card;
        break missingId;
      }

      GridLayout gridDays = ViewBindings.findChildViewById(rootView, R.id.grid_days);
      if (gridDays == null) {
        id = R.id.grid_days;
        break missingId;
      }

      GridLayout gridWeekdays = ViewBindings.findChildViewById(rootView, R.id.grid_weekdays);
      if (gridWeekdays == null) {
        id = R.id.grid_weekdays;
        break missingId;
      }

      TextView textEmptyMonth = ViewBindings.findChildViewById(rootView, R.id.text_empty_month);
      if (textEmptyMonth == null) {
        id = R.id.text_empty_month;
        break missingId;
      }

      TextView textEmptyMonthAction = ViewBindings.findChildViewById(rootView, R.id.text_empty_month_action);
      if (textEmptyMonthAction == null) {
        id = R.id.text_empty_month_action;
        break missingId;
      }

      TextView textMonth = ViewBindings.findChildViewById(rootView, R.id.text_month);
      if (textMonth == null) {
        id = R.id.text_month;
        break missingId;
      }

      // All nine lookups passed; the cast requires the layout's root to be a FrameLayout,
      // otherwise ClassCastException is thrown here.
      return new DialogMonthCalendarBinding((FrameLayout) rootView, buttonNextMonth, buttonPrevMonth,
          buttonToday, calendarCard, gridDays, gridWeekdays, textEmptyMonth, textEmptyMonthAction,
          textMonth);
    }
    // Runs only after a break; getResourceName gives the package:type/entry name of the stored id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
