/*
 * Holds typed references to the views of the item_sd_clip layout so callers can reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up each required child by id in a fixed order, wraps the two included sub-layouts in their
 * own binding objects, and hands everything to the private constructor. The first child that
 * cannot be found stops binding with a NullPointerException naming that id, so an instance never
 * exists with a missing view. The root must be a LinearLayout, because bind casts it to one.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;

/**
 * Every field is final and set once, and the constructor is private, so instances are created only
 * by bind and never change afterwards.
 */
public final class ItemSdClipBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Barrier barrierClipRegionBottom;

  @NonNull
  public final Barrier barrierClipTextBottom;

  @NonNull
  public final MaterialButton buttonEventStar;

  @NonNull
  public final MaterialCheckBox checkSdClipSelect;

  @NonNull
  public final ImageView imageClipEventType;

  @NonNull
  public final ShapeableImageView imageClipThumbnail;

  @NonNull
  public final LinearLayout layoutClipBody;

  @NonNull
  public final ConstraintLayout layoutClipCardContent;

  @NonNull
  public final ConstraintLayout layoutClipHeadline;

  @NonNull
  public final ConstraintLayout layoutClipMeta;

  @NonNull
  public final ConstraintLayout layoutClipValues;

  /**
   * Holds a nested binding rather than a view: bind finds the included root by id and passes it to
   * IncludeEventRowSwipeActionsBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final IncludeEventRowSwipeActionsBinding layoutEventRowActions;

  /**
   * Also a nested binding, built the same way from the root found under
   * layout_event_row_read_action.
   */
  @NonNull
  public final IncludeEventRowReadSwipeActionBinding layoutEventRowReadAction;

  @NonNull
  public final ListItemLayout layoutSdClipItem;

  @NonNull
  public final ListItemCardView rowClip;

  @NonNull
  public final Space spaceClipBodyBottom;

  @NonNull
  public final Space spaceClipBodyTop;

  @NonNull
  public final TextView textClipDevice;

  @NonNull
  public final TextView textClipDuration;

  @NonNull
  public final TextView textClipEventType;

  @NonNull
  public final TextView textClipSize;

  @NonNull
  public final TextView textClipTime;

  /**
   * Parameter order must match the argument list in bind. Several parameters share a type (five
   * TextViews, four ConstraintLayouts, two Barriers, two Spaces), so swapping two of them in
   * either place still compiles but wires the wrong view to a field.
   */
  private ItemSdClipBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrierClipRegionBottom, @NonNull Barrier barrierClipTextBottom,
      @NonNull MaterialButton buttonEventStar, @NonNull MaterialCheckBox checkSdClipSelect,
      @NonNull ImageView imageClipEventType, @NonNull ShapeableImageView imageClipThumbnail,
      @NonNull LinearLayout layoutClipBody, @NonNull ConstraintLayout layoutClipCardContent,
      @NonNull ConstraintLayout layoutClipHeadline, @NonNull ConstraintLayout layoutClipMeta,
      @NonNull ConstraintLayout layoutClipValues,
      @NonNull IncludeEventRowSwipeActionsBinding layoutEventRowActions,
      @NonNull IncludeEventRowReadSwipeActionBinding layoutEventRowReadAction,
      @NonNull ListItemLayout layoutSdClipItem, @NonNull ListItemCardView rowClip,
      @NonNull Space spaceClipBodyBottom, @NonNull Space spaceClipBodyTop,
      @NonNull TextView textClipDevice, @NonNull TextView textClipDuration,
      @NonNull TextView textClipEventType, @NonNull TextView textClipSize,
      @NonNull TextView textClipTime) {
    this.rootView = rootView;
    this.barrierClipRegionBottom = barrierClipRegionBottom;
    this.barrierClipTextBottom = barrierClipTextBottom;
    this.buttonEventStar = buttonEventStar;
    this.checkSdClipSelect = checkSdClipSelect;
    this.imageClipEventType = imageClipEventType;
    this.imageClipThumbnail = imageClipThumbnail;
    this.layoutClipBody = layoutClipBody;
    this.layoutClipCardContent = layoutClipCardContent;
    this.layoutClipHeadline = layoutClipHeadline;
    this.layoutClipMeta = layoutClipMeta;
    this.layoutClipValues = layoutClipValues;
    this.layoutEventRowActions = layoutEventRowActions;
    this.layoutEventRowReadAction = layoutEventRowReadAction;
    this.layoutSdClipItem = layoutSdClipItem;
    this.rowClip = rowClip;
    this.spaceClipBodyBottom = spaceClipBodyBottom;
    this.spaceClipBodyTop = spaceClipBodyTop;
    this.textClipDevice = textClipDevice;
    this.textClipDuration = textClipDuration;
    this.textClipEventType = textClipEventType;
    this.textClipSize = textClipSize;
    this.textClipTime = textClipTime;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the layout_ attributes on the XML root have no parent to be resolved
   * against, and the returned root is not attached anywhere.
   */
  @NonNull
  public static ItemSdClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, so the inflater returns the inflated root rather
   * than the parent, while parent still supplies layout params. Attaching is done by hand
   * afterwards, which means attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ItemSdClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sd_clip, parent, false);
    // addView runs before bind, so if a required child is missing the exception is thrown after
    // the root has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twenty-two lookups in field order; each searches below rootView, so rootView itself is
   * never matched. findChildViewById is generic, so a view of another class under one of these ids
   * fails with ClassCastException at the assignment instead of reaching the missing-id path. For
   * example, if row_clip is absent, the first fourteen lookups succeed and the fifteenth breaks
   * with id set to R.id.row_clip.
   */
  @NonNull
  public static ItemSdClipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barrier_clip_region_bottom;
      Barrier barrierClipRegionBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierClipRegionBottom == null) {
        break missingId;
      }

      id = R.id.barrier_clip_text_bottom;
      Barrier barrierClipTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierClipTextBottom == null) {
        break missingId;
      }

      id = R.id.button_event_star;
      MaterialButton buttonEventStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventStar == null) {
        break missingId;
      }

      id = R.id.check_sd_clip_select;
      MaterialCheckBox checkSdClipSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkSdClipSelect == null) {
        break missingId;
      }

      id = R.id.image_clip_event_type;
      ImageView imageClipEventType = ViewBindings.findChildViewById(rootView, id);
      if (imageClipEventType == null) {
        break missingId;
      }

      id = R.id.image_clip_thumbnail;
      ShapeableImageView imageClipThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageClipThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_clip_body;
      LinearLayout layoutClipBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipBody == null) {
        break missingId;
      }

      id = R.id.layout_clip_card_content;
      ConstraintLayout layoutClipCardContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipCardContent == null) {
        break missingId;
      }

      id = R.id.layout_clip_headline;
      ConstraintLayout layoutClipHeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipHeadline == null) {
        break missingId;
      }

      id = R.id.layout_clip_meta;
      ConstraintLayout layoutClipMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipMeta == null) {
        break missingId;
      }

      id = R.id.layout_clip_values;
      ConstraintLayout layoutClipValues = ViewBindings.findChildViewById(rootView, id);
      if (layoutClipValues == null) {
        break missingId;
      }

      id = R.id.layout_event_row_actions;
      // Typed only as View, because this view is just the root handed to the nested binding below.
      View layoutEventRowActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowActions == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, so anything it throws surfaces
      // before the remaining lookups run.
      IncludeEventRowSwipeActionsBinding binding_layoutEventRowActions = IncludeEventRowSwipeActionsBinding.bind(layoutEventRowActions);

      id = R.id.layout_event_row_read_action;
      View layoutEventRowReadAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowReadAction == null) {
        break missingId;
      }
      // Built the same way as the nested binding above, immediately after its root lookup
      // succeeds.
      IncludeEventRowReadSwipeActionBinding binding_layoutEventRowReadAction = IncludeEventRowReadSwipeActionBinding.bind(layoutEventRowReadAction);

      id = R.id.layout_sd_clip_item;
      ListItemLayout layoutSdClipItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutSdClipItem == null) {
        break missingId;
      }

      id = R.id.row_clip;
      ListItemCardView rowClip = ViewBindings.findChildViewById(rootView, id);
      if (rowClip == null) {
        break missingId;
      }

      id = R.id.space_clip_body_bottom;
      Space spaceClipBodyBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceClipBodyBottom == null) {
        break missingId;
      }

      id = R.id.space_clip_body_top;
      Space spaceClipBodyTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceClipBodyTop == null) {
        break missingId;
      }

      id = R.id.text_clip_device;
      TextView textClipDevice = ViewBindings.findChildViewById(rootView, id);
      if (textClipDevice == null) {
        break missingId;
      }

      id = R.id.text_clip_duration;
      TextView textClipDuration = ViewBindings.findChildViewById(rootView, id);
      if (textClipDuration == null) {
        break missingId;
      }

      id = R.id.text_clip_event_type;
      TextView textClipEventType = ViewBindings.findChildViewById(rootView, id);
      if (textClipEventType == null) {
        break missingId;
      }

      id = R.id.text_clip_size;
      TextView textClipSize = ViewBindings.findChildViewById(rootView, id);
      if (textClipSize == null) {
        break missingId;
      }

      id = R.id.text_clip_time;
      TextView textClipTime = ViewBindings.findChildViewById(rootView, id);
      if (textClipTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds, so a root of another
      // type fails here with ClassCastException instead of reporting a missing id.
      return new ItemSdClipBinding((LinearLayout) rootView, barrierClipRegionBottom,
          barrierClipTextBottom, buttonEventStar, checkSdClipSelect, imageClipEventType,
          imageClipThumbnail, layoutClipBody, layoutClipCardContent, layoutClipHeadline,
          layoutClipMeta, layoutClipValues, binding_layoutEventRowActions,
          binding_layoutEventRowReadAction, layoutSdClipItem, rowClip, spaceClipBodyBottom,
          spaceClipBodyTop, textClipDevice, textClipDuration, textClipEventType, textClipSize,
          textClipTime);
    }
    // id still holds the last value assigned before the break, which is the first view not found.
    // It is resolved to a name such as "com.raltebex.app:id/row_clip" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced, so code that handles a
    // failed bind has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
