/*
 * Binds a daily summary card. inflate produces a detached card root, and bind resolves seven child
 * views by id in a fixed order before constructing the holder. The card itself is kept privately
 * and exposed through getRoot, while the highlights container and six text views are public final
 * fields for callers. Every child must be present: the first one not found aborts binding with its
 * resource name in the exception, so a partially bound instance is never produced.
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
import com.google.android.material.card.MaterialCardView;

public final class ItemDailySummaryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as LinearLayout, unlike the six TextView fields, so the assignment in bind throws
   * ClassCastException if the view under this id is some other type.
   */
  @NonNull
  public final LinearLayout containerHighlights;

  @NonNull
  public final TextView textSummaryDate;

  @NonNull
  public final TextView textSummaryDayEmpty;

  @NonNull
  public final TextView textSummaryMeta;

  @NonNull
  public final TextView textSummaryPushSent;

  @NonNull
  public final TextView textSummaryText;

  @NonNull
  public final TextView textSummaryTimezone;

  /**
   * All arguments come from bind after its null checks, which is why each field can be declared
   * non-null.
   */
  private ItemDailySummaryBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout containerHighlights, @NonNull TextView textSummaryDate,
      @NonNull TextView textSummaryDayEmpty, @NonNull TextView textSummaryMeta,
      @NonNull TextView textSummaryPushSent, @NonNull TextView textSummaryText,
      @NonNull TextView textSummaryTimezone) {
    this.rootView = rootView;
    this.containerHighlights = containerHighlights;
    this.textSummaryDate = textSummaryDate;
    this.textSummaryDayEmpty = textSummaryDayEmpty;
    this.textSummaryMeta = textSummaryMeta;
    this.textSummaryPushSent = textSummaryPushSent;
    this.textSummaryText = textSummaryText;
    this.textSummaryTimezone = textSummaryTimezone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_daily_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailySummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the first absent id wins. For example, if both
      // text_summary_date and text_summary_meta are missing, id still holds text_summary_date when
      // the break happens, and the message names only that one.
      id = R.id.container_highlights;
      LinearLayout containerHighlights = ViewBindings.findChildViewById(rootView, id);
      if (containerHighlights == null) {
        break missingId;
      }

      id = R.id.text_summary_date;
      TextView textSummaryDate = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryDate == null) {
        break missingId;
      }

      id = R.id.text_summary_day_empty;
      TextView textSummaryDayEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryDayEmpty == null) {
        break missingId;
      }

      id = R.id.text_summary_meta;
      TextView textSummaryMeta = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryMeta == null) {
        break missingId;
      }

      id = R.id.text_summary_push_sent;
      TextView textSummaryPushSent = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryPushSent == null) {
        break missingId;
      }

      id = R.id.text_summary_text;
      TextView textSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryText == null) {
        break missingId;
      }

      id = R.id.text_summary_timezone;
      TextView textSummaryTimezone = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryTimezone == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null; the card cast requires the
      // layout's root to be a MaterialCardView.
      return new ItemDailySummaryBinding((MaterialCardView) rootView, containerHighlights,
          textSummaryDate, textSummaryDayEmpty, textSummaryMeta, textSummaryPushSent,
          textSummaryText, textSummaryTimezone);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message; this
    // runs only on the break path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
