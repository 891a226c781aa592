/*
 * Holds typed references to the views of the item_event layout, whose root is a ConstraintLayout.
 * inflate builds the view tree and passes its root to bind. bind looks up each required id under
 * that root, fails on the first one that is missing, and only then calls the private constructor.
 * Callers read the final public fields directly, and getRoot gives them the view to place in a
 * container.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Space are layout helpers, but bind looks them up and requires them like the
   * visible views. Removing one of them from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierEventMetaBottom;

  @NonNull
  public final Barrier barrierEventRegionBottom;

  @NonNull
  public final MaterialButton buttonEventStar;

  @NonNull
  public final ImageView imageEventSummarySparkle;

  @NonNull
  public final ShapeableImageView imageEventThumbnail;

  @NonNull
  public final ImageView imageEventType;

  @NonNull
  public final LinearLayout layoutEventHeadline;

  /**
   * A nested ConstraintLayout, separate from the root. Because the lookup skips rootView, this id
   * cannot be the root's own id.
   */
  @NonNull
  public final ConstraintLayout layoutEventMeta;

  @NonNull
  public final Space spaceEventMetaBottom;

  @NonNull
  public final Space spaceEventMetaTop;

  @NonNull
  public final TextView textEventDevice;

  @NonNull
  public final TextView textEventDuration;

  @NonNull
  public final TextView textEventSummary;

  @NonNull
  public final TextView textEventTime;

  @NonNull
  public final TextView textEventTitle;

  /**
   * Takes the views in the same order as the field list. Code outside this class cannot call it,
   * so every instance has passed the checks in bind.
   */
  private ItemEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierEventMetaBottom, @NonNull Barrier barrierEventRegionBottom,
      @NonNull MaterialButton buttonEventStar, @NonNull ImageView imageEventSummarySparkle,
      @NonNull ShapeableImageView imageEventThumbnail, @NonNull ImageView imageEventType,
      @NonNull LinearLayout layoutEventHeadline, @NonNull ConstraintLayout layoutEventMeta,
      @NonNull Space spaceEventMetaBottom, @NonNull Space spaceEventMetaTop,
      @NonNull TextView textEventDevice, @NonNull TextView textEventDuration,
      @NonNull TextView textEventSummary, @NonNull TextView textEventTime,
      @NonNull TextView textEventTitle) {
    this.rootView = rootView;
    this.barrierEventMetaBottom = barrierEventMetaBottom;
    this.barrierEventRegionBottom = barrierEventRegionBottom;
    this.buttonEventStar = buttonEventStar;
    this.imageEventSummarySparkle = imageEventSummarySparkle;
    this.imageEventThumbnail = imageEventThumbnail;
    this.imageEventType = imageEventType;
    this.layoutEventHeadline = layoutEventHeadline;
    this.layoutEventMeta = layoutEventMeta;
    this.spaceEventMetaBottom = spaceEventMetaBottom;
    this.spaceEventMetaTop = spaceEventMetaTop;
    this.textEventDevice = textEventDevice;
    this.textEventDuration = textEventDuration;
    this.textEventSummary = textEventSummary;
    this.textEventTime = textEventTime;
    this.textEventTitle = textEventTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no container supplies layout params for the root, and the view stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root. With true the inflater
    // would return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    // Any failed lookup jumps past the return statement to the error path after this block.
    missingId: {
      id = R.id.barrier_event_meta_bottom;
      Barrier barrierEventMetaBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierEventMetaBottom == null) {
        break missingId;
      }

      id = R.id.barrier_event_region_bottom;
      Barrier barrierEventRegionBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierEventRegionBottom == null) {
        break missingId;
      }

      id = R.id.button_event_star;
      // The target type is MaterialButton, so a plain Button carrying this id fails with
      // ClassCastException rather than the missing-view message.
      MaterialButton buttonEventStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventStar == null) {
        break missingId;
      }

      id = R.id.image_event_summary_sparkle;
      ImageView imageEventSummarySparkle = ViewBindings.findChildViewById(rootView, id);
      if (imageEventSummarySparkle == null) {
        break missingId;
      }

      id = R.id.image_event_thumbnail;
      ShapeableImageView imageEventThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageEventThumbnail == null) {
        break missingId;
      }

      id = R.id.image_event_type;
      ImageView imageEventType = ViewBindings.findChildViewById(rootView, id);
      if (imageEventType == null) {
        break missingId;
      }

      id = R.id.layout_event_headline;
      LinearLayout layoutEventHeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventHeadline == null) {
        break missingId;
      }

      id = R.id.layout_event_meta;
      ConstraintLayout layoutEventMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventMeta == null) {
        break missingId;
      }

      id = R.id.space_event_meta_bottom;
      Space spaceEventMetaBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceEventMetaBottom == null) {
        break missingId;
      }

      id = R.id.space_event_meta_top;
      Space spaceEventMetaTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceEventMetaTop == null) {
        break missingId;
      }

      id = R.id.text_event_device;
      TextView textEventDevice = ViewBindings.findChildViewById(rootView, id);
      if (textEventDevice == null) {
        break missingId;
      }

      id = R.id.text_event_duration;
      TextView textEventDuration = ViewBindings.findChildViewById(rootView, id);
      if (textEventDuration == null) {
        break missingId;
      }

      id = R.id.text_event_summary;
      TextView textEventSummary = ViewBindings.findChildViewById(rootView, id);
      if (textEventSummary == null) {
        break missingId;
      }

      id = R.id.text_event_time;
      TextView textEventTime = ViewBindings.findChildViewById(rootView, id);
      if (textEventTime == null) {
        break missingId;
      }

      id = R.id.text_event_title;
      TextView textEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEventTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is the only type check on rootView, and it runs after every
      // lookup has passed. A wrong root type therefore shows up as ClassCastException, not as the
      // missing-view message.
      return new ItemEventBinding((ConstraintLayout) rootView, barrierEventMetaBottom,
          barrierEventRegionBottom, buttonEventStar, imageEventSummarySparkle, imageEventThumbnail,
          imageEventType, layoutEventHeadline, layoutEventMeta, spaceEventMetaBottom,
          spaceEventMetaTop, textEventDevice, textEventDuration, textEventSummary, textEventTime,
          textEventTitle);
    }
    // Only the first missing id in lookup order is named. For example: "Missing required view with
    // ID: com.raltebex.app:id/barrier_event_meta_bottom".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing null was dereferenced. Code
    // that wants to catch a failed bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
