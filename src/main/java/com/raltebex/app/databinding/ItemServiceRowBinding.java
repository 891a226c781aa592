/*
 * Binds the item_service_row layout, whose root is a Material ListItemLayout holding a label and a
 * value MaterialTextView. inflate creates the view tree without attaching it, attaches it only
 * when attachToParent is true, and passes it to bind. bind finds text_row_label and then
 * text_row_value, and returns the binding only when both exist.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * item_service_row 布局的 ViewBinding 绑定类。
 */
public final class ItemServiceRowBinding implements ViewBinding {
  /**
   * The ListItemLayout root, returned with its own type by getRoot, so callers can use list-item
   * methods on it without a cast.
   */
  @NonNull
  private final ListItemLayout rootView;

  @NonNull
  public final MaterialTextView textRowLabel;

  @NonNull
  public final MaterialTextView textRowValue;

  private ItemServiceRowBinding(@NonNull ListItemLayout rootView,
      @NonNull MaterialTextView textRowLabel, @NonNull MaterialTextView textRowValue) {
    this.rootView = rootView;
    this.textRowLabel = textRowLabel;
    this.textRowValue = textRowValue;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated row itself, and parent only
    // supplies layout params; addView below attaches it, and needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_service_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceRowBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    // If text_row_label is missing, the block exits at once with id still equal to it, so the
    // later text_row_value lookup never runs and only the first missing view is reported.
    missingId: {
      id = R.id.text_row_label;
      MaterialTextView textRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (textRowLabel == null) {
        break missingId;
      }

      id = R.id.text_row_value;
      MaterialTextView textRowValue = ViewBindings.findChildViewById(rootView, id);
      if (textRowValue == null) {
        break missingId;
      }

      // The cast to ListItemLayout happens only once both text views are found; a root of another
      // type fails here with ClassCastException.
      return new ItemServiceRowBinding((ListItemLayout) rootView, textRowLabel, textRowValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
