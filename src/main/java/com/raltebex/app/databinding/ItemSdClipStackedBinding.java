/*
 * Binds the item_sd_clip_stacked layout, whose root is a ConstraintLayout, along the same
 * inflate-then-bind path as the other bindings here. inflate builds the tree, and bind looks up
 * seven children by id in field order, failing on the first one missing. Only
 * barrierClipTextBottom is typed as a Barrier. The other six are plain View, so these lookups
 * accept any view class under those ids, and callers must cast to use widget-specific methods.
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

public final class ItemSdClipStackedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierClipTextBottom;

  /**
   * Declared as View, while ItemSdClipBinding declares the same id as MaterialButton, so code
   * using this field gets no button methods without a cast.
   */
  @NonNull
  public final View buttonEventStar;

  @NonNull
  public final View imageClipThumbnail;

  @NonNull
  public final View layoutClipBody;

  @NonNull
  public final View layoutClipHeadline;

  @NonNull
  public final View spaceClipBodyBottom;

  @NonNull
  public final View spaceClipBodyTop;

  private ItemSdClipStackedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierClipTextBottom, @NonNull View buttonEventStar,
      @NonNull View imageClipThumbnail, @NonNull View layoutClipBody,
      @NonNull View layoutClipHeadline, @NonNull View spaceClipBodyBottom,
      @NonNull View spaceClipBodyTop) {
    this.rootView = rootView;
    this.barrierClipTextBottom = barrierClipTextBottom;
    this.buttonEventStar = buttonEventStar;
    this.imageClipThumbnail = imageClipThumbnail;
    this.layoutClipBody = layoutClipBody;
    this.layoutClipHeadline = layoutClipHeadline;
    this.spaceClipBodyBottom = spaceClipBodyBottom;
    this.spaceClipBodyTop = spaceClipBodyTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSdClipStackedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand afterwards. parent only supplies layout
   * params unless attachToParent is true, and then it must be non-null.
   */
  @NonNull
  public static ItemSdClipStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sd_clip_stacked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses the same first-missing-id scheme. For example, if layout_clip_body is absent, the
   * barrier, star and thumbnail lookups succeed, id is left at R.id.layout_clip_body, and the
   * message names that id.
   */
  @NonNull
  public static ItemSdClipStackedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barrier_clip_text_bottom;
      Barrier barrierClipTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierClipTextBottom == null) {
        break missingId;
      }

      id = R.id.button_event_star;
      // Assigned as a View, so any view class under this id passes, and the only failure here is a
      // missing id.
      View buttonEventStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventStar == null) {
        break missingId;
      }

      id = R.id.image_clip_thumbnail;
      View imageClipThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageClipThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_clip_body;
      View layoutClipBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipBody == null) {
        break missingId;
      }

      id = R.id.layout_clip_headline;
      View layoutClipHeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipHeadline == null) {
        break missingId;
      }

      id = R.id.space_clip_body_bottom;
      View spaceClipBodyBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceClipBodyBottom == null) {
        break missingId;
      }

      id = R.id.space_clip_body_top;
      View spaceClipBodyTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceClipBodyTop == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all seven
      // lookups have passed.
      return new ItemSdClipStackedBinding((ConstraintLayout) rootView, barrierClipTextBottom,
          buttonEventStar, imageClipThumbnail, layoutClipBody, layoutClipHeadline,
          spaceClipBodyBottom, spaceClipBodyTop);
    }
    // id still holds the first id that was not found, and it is resolved to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
