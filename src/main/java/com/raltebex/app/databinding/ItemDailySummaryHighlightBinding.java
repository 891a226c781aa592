/*
 * Binds one highlight row, a LinearLayout holding a text view and a time view. inflate yields a
 * detached root, and bind resolves both children before building the holder. If either child is
 * missing, binding stops with a NullPointerException carrying that child's resource name, checking
 * the text view first and then the time view.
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

public final class ItemDailySummaryHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textHighlightText;

  @NonNull
  public final TextView textHighlightTime;

  private ItemDailySummaryHighlightBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textHighlightText, @NonNull TextView textHighlightTime) {
    this.rootView = rootView;
    this.textHighlightText = textHighlightText;
    this.textHighlightTime = textHighlightTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailySummaryHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailySummaryHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The row is added to it after inflation when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_daily_summary_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailySummaryHighlightBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.text_highlight_text;
      TextView textHighlightText = ViewBindings.findChildViewById(rootView, id);
      if (textHighlightText == null) {
        break missingId;
      }

      // Reaching this lookup means text_highlight_text was found. If only the time view is absent,
      // id now holds text_highlight_time and the message names it.
      id = R.id.text_highlight_time;
      TextView textHighlightTime = ViewBindings.findChildViewById(rootView, id);
      if (textHighlightTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; any other root type throws
      // ClassCastException.
      return new ItemDailySummaryHighlightBinding((LinearLayout) rootView, textHighlightText,
          textHighlightTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
