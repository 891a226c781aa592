/*
 * Binds the item_shared_video layout: it finds six required children by ID under a
 * ConstraintLayout root and exposes them as public final fields. Inflation goes through inflate,
 * which creates the tree detached and optionally adds it to the parent. It then passes through
 * bind, which performs every lookup before the private constructor stores the results. The class
 * only holds views; setting their content is left to callers.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ItemSharedVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a View subclass from ConstraintLayout, so it is looked up and required exactly like
   * the other children.
   */
  @NonNull
  public final Barrier barrierSharedVideoBottom;

  @NonNull
  public final MaterialButton buttonSharedVideoRevoke;

  @NonNull
  public final ShapeableImageView imageSharedVideoThumbnail;

  @NonNull
  public final TextView textSharedVideoCount;

  @NonNull
  public final TextView textSharedVideoExpires;

  @NonNull
  public final TextView textSharedVideoTitle;

  private ItemSharedVideoBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Barrier barrierSharedVideoBottom,
      @NonNull final MaterialButton buttonSharedVideoRevoke,
      @NonNull final ShapeableImageView imageSharedVideoThumbnail,
      @NonNull final TextView textSharedVideoCount, @NonNull final TextView textSharedVideoExpires,
      @NonNull final TextView textSharedVideoTitle) {
    this.rootView = rootView;
    this.barrierSharedVideoBottom = barrierSharedVideoBottom;
    this.buttonSharedVideoRevoke = buttonSharedVideoRevoke;
    this.imageSharedVideoThumbnail = imageSharedVideoThumbnail;
    this.textSharedVideoCount = textSharedVideoCount;
    this.textSharedVideoExpires = textSharedVideoExpires;
    this.textSharedVideoTitle = textSharedVideoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSharedVideoBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSharedVideoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false and calling addView separately keeps the root detached during inflation while
    // a non-null parent still supplies layout params. attachToParent true with a null parent fails
    // at addView.
    final View root = inflater.inflate(R.layout.item_shared_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSharedVideoBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // Lookups run in field order and the block exits on the first null. So with both the count and
    // title views missing, only the count's ID is reported.
    missingId: {
      id = R.id.barrier_shared_video_bottom;
      // The typed local forces a cast of the found view, so a view of the wrong class throws
      // ClassCastException rather than reaching the null check.
      Barrier barrierSharedVideoBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierSharedVideoBottom == null) {
        break missingId;
      }

      id = R.id.button_shared_video_revoke;
      MaterialButton buttonSharedVideoRevoke = ViewBindings.findChildViewById(rootView, id);
      if (buttonSharedVideoRevoke == null) {
        break missingId;
      }

      id = R.id.image_shared_video_thumbnail;
      ShapeableImageView imageSharedVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageSharedVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.text_shared_video_count;
      TextView textSharedVideoCount = ViewBindings.findChildViewById(rootView, id);
      if (textSharedVideoCount == null) {
        break missingId;
      }

      id = R.id.text_shared_video_expires;
      TextView textSharedVideoExpires = ViewBindings.findChildViewById(rootView, id);
      if (textSharedVideoExpires == null) {
        break missingId;
      }

      id = R.id.text_shared_video_title;
      TextView textSharedVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSharedVideoTitle == null) {
        break missingId;
      }

      // Only reached after all six children were found; the root must itself be a ConstraintLayout
      // or this cast throws.
      return new ItemSharedVideoBinding((ConstraintLayout) rootView, barrierSharedVideoBottom,
          buttonSharedVideoRevoke, imageSharedVideoThumbnail, textSharedVideoCount,
          textSharedVideoExpires, textSharedVideoTitle);
    }
    // The ID left in id belongs to the failing lookup and is turned into its resource name for the
    // message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
