/*
 * Binds the item_timelapse_day layout: a ConstraintLayout root with an ImageView, a
 * ShapeableImageView and two TextViews, found by ID and kept in public final fields. Callers reach
 * it either through inflate, which inflates detached and optionally attaches to the parent, or
 * through bind on an existing view. In both cases bind performs every lookup, and the private
 * constructor only stores the results.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemTimelapseDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconTimelapseState;

  @NonNull
  public final ShapeableImageView imageTimelapseTile;

  @NonNull
  public final TextView textTimelapseDate;

  @NonNull
  public final TextView textTimelapsePending;

  private ItemTimelapseDayBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView iconTimelapseState,
      @NonNull final ShapeableImageView imageTimelapseTile,
      @NonNull final TextView textTimelapseDate, @NonNull final TextView textTimelapsePending) {
    this.rootView = rootView;
    this.iconTimelapseState = iconTimelapseState;
    this.imageTimelapseTile = imageTimelapseTile;
    this.textTimelapseDate = textTimelapseDate;
    this.textTimelapsePending = textTimelapsePending;
  }

  /**
   * Returns the same root that bind cast, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelapseDayBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelapseDayBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With false the inflater uses a non-null parent only for layout params. The explicit addView
    // does the attaching and needs parent non-null.
    final View root = inflater.inflate(R.layout.item_timelapse_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelapseDayBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // The block ends at the first null, leaving id set to that lookup. So for a layout lacking
    // both texts, the date's ID is the one reported.
    missingId: {
      id = R.id.icon_timelapse_state;
      ImageView iconTimelapseState = ViewBindings.findChildViewById(rootView, id);
      if (iconTimelapseState == null) {
        break missingId;
      }

      id = R.id.image_timelapse_tile;
      // ShapeableImageView is an ImageView subclass, so a plain ImageView carrying this ID is
      // found by the lookup but fails the typed assignment with ClassCastException.
      ShapeableImageView imageTimelapseTile = ViewBindings.findChildViewById(rootView, id);
      if (imageTimelapseTile == null) {
        break missingId;
      }

      id = R.id.text_timelapse_date;
      TextView textTimelapseDate = ViewBindings.findChildViewById(rootView, id);
      if (textTimelapseDate == null) {
        break missingId;
      }

      id = R.id.text_timelapse_pending;
      TextView textTimelapsePending = ViewBindings.findChildViewById(rootView, id);
      if (textTimelapsePending == null) {
        break missingId;
      }

      // Reached only when all four children exist, so every public field of the new instance is
      // non-null.
      return new ItemTimelapseDayBinding((ConstraintLayout) rootView, iconTimelapseState,
          imageTimelapseTile, textTimelapseDate, textTimelapsePending);
    }
    // The ID held in id is named by resource so the message shows which child is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
