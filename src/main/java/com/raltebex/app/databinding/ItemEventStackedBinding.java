/*
 * Binds the stacked event item layout: a ConstraintLayout root with a barrier and seven other
 * children. Except for the barrier, every child is typed only as View, so callers must cast before
 * using type-specific methods such as setting text or an image. bind looks up all eight ids below
 * the root, stops at the first one missing and throws an exception naming it. When all are
 * present, the private constructor stores them. Both inflate overloads inflate with attachToRoot
 * false and route into bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemEventStackedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The barrier is the only child held with its concrete type. As a ConstraintLayout helper, it
   * takes its position from the views it references.
   */
  @NonNull
  public final Barrier barrierEventMetaBottom;

  @NonNull
  public final View buttonEventStar;

  @NonNull
  public final View imageEventThumbnail;

  @NonNull
  public final View layoutEventHeadline;

  @NonNull
  public final View layoutEventMeta;

  @NonNull
  public final View spaceEventMetaBottom;

  @NonNull
  public final View spaceEventMetaTop;

  @NonNull
  public final View textEventSummary;

  private ItemEventStackedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierEventMetaBottom, @NonNull View buttonEventStar,
      @NonNull View imageEventThumbnail, @NonNull View layoutEventHeadline,
      @NonNull View layoutEventMeta, @NonNull View spaceEventMetaBottom,
      @NonNull View spaceEventMetaTop, @NonNull View textEventSummary) {
    this.rootView = rootView;
    this.barrierEventMetaBottom = barrierEventMetaBottom;
    this.buttonEventStar = buttonEventStar;
    this.imageEventThumbnail = imageEventThumbnail;
    this.layoutEventHeadline = layoutEventHeadline;
    this.layoutEventMeta = layoutEventMeta;
    this.spaceEventMetaBottom = spaceEventMetaBottom;
    this.spaceEventMetaTop = spaceEventMetaTop;
    this.textEventSummary = textEventSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventStackedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. When attachToParent is true, parent must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_event_stacked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventStackedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id always holds the id of the current lookup, so a break leaves the missing view's id in
      // place for the message below.
      id = R.id.barrier_event_meta_bottom;
      Barrier barrierEventMetaBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierEventMetaBottom == null) {
        break missingId;
      }

      id = R.id.button_event_star;
      // findChildViewById searches the views below rootView, not rootView itself, so an id placed
      // on the root would be reported as missing.
      View buttonEventStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventStar == null) {
        break missingId;
      }

      id = R.id.image_event_thumbnail;
      View imageEventThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageEventThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_event_headline;
      View layoutEventHeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventHeadline == null) {
        break missingId;
      }

      id = R.id.layout_event_meta;
      View layoutEventMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventMeta == null) {
        break missingId;
      }

      id = R.id.space_event_meta_bottom;
      View spaceEventMetaBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceEventMetaBottom == null) {
        break missingId;
      }

      id = R.id.space_event_meta_top;
      View spaceEventMetaTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceEventMetaTop == null) {
        break missingId;
      }

      id = R.id.text_event_summary;
      View textEventSummary = ViewBindings.findChildViewById(rootView, id);
      if (textEventSummary == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      return new ItemEventStackedBinding((ConstraintLayout) rootView, barrierEventMetaBottom,
          buttonEventStar, imageEventThumbnail, layoutEventHeadline, layoutEventMeta,
          spaceEventMetaBottom, spaceEventMetaTop, textEventSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
