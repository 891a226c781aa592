/*
 * Binds the item_shared_access_row layout. It takes a freshly inflated or existing view tree,
 * finds seven required children by ID beneath a ListItemLayout root, and keeps them in public
 * final fields for callers to fill. Both inflate overloads end in bind, so every instance comes
 * from the same lookup, and the private constructor only stores what bind found. A missing child
 * raises NullPointerException naming its resource; a child or root of the wrong class raises
 * ClassCastException.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemSharedAccessRowBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot already typed as ListItemLayout, so callers get the root
   * without a cast.
   */
  @NonNull
  private final ListItemLayout rootView;

  /**
   * Each public field is non-null once built, because bind returns only after every lookup
   * succeeded.
   */
  @NonNull
  public final ImageButton buttonSharedRowMore;

  @NonNull
  public final MaterialButton buttonSharedRowResend;

  @NonNull
  public final ListItemCardView cardSharedRow;

  @NonNull
  public final ImageView iconSharedRowChevron;

  @NonNull
  public final CircularProgressIndicator progressSharedRow;

  @NonNull
  public final TextView textSharedRowMeta;

  @NonNull
  public final TextView textSharedRowTitle;

  private ItemSharedAccessRowBinding(@NonNull final ListItemLayout rootView,
      @NonNull final ImageButton buttonSharedRowMore,
      @NonNull final MaterialButton buttonSharedRowResend,
      @NonNull final ListItemCardView cardSharedRow, @NonNull final ImageView iconSharedRowChevron,
      @NonNull final CircularProgressIndicator progressSharedRow,
      @NonNull final TextView textSharedRowMeta, @NonNull final TextView textSharedRowTitle) {
    this.rootView = rootView;
    this.buttonSharedRowMore = buttonSharedRowMore;
    this.buttonSharedRowResend = buttonSharedRowResend;
    this.cardSharedRow = cardSharedRow;
    this.iconSharedRowChevron = iconSharedRowChevron;
    this.progressSharedRow = progressSharedRow;
    this.textSharedRowMeta = textSharedRowMeta;
    this.textSharedRowTitle = textSharedRowTitle;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSharedAccessRowBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSharedAccessRowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The root is inflated unattached so bind sees it on its own. A non-null parent still supplies
    // its layout params, and addView attaches it only when asked, which requires parent to be
    // non-null.
    final View root = inflater.inflate(R.layout.item_shared_access_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSharedAccessRowBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // The labelled block lets any failed check jump straight to the error path below, with id
    // still holding the ID that failed. For instance, if both the meta and title texts are absent,
    // the meta check runs first and its ID is the one reported.
    missingId: {
      id = R.id.button_shared_row_more;
      // findChildViewById is generic, so a view with this ID but of another class fails with
      // ClassCastException at this assignment rather than reaching the null check.
      ImageButton buttonSharedRowMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonSharedRowMore == null) {
        break missingId;
      }

      id = R.id.button_shared_row_resend;
      MaterialButton buttonSharedRowResend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSharedRowResend == null) {
        break missingId;
      }

      id = R.id.card_shared_row;
      ListItemCardView cardSharedRow = ViewBindings.findChildViewById(rootView, id);
      if (cardSharedRow == null) {
        break missingId;
      }

      id = R.id.icon_shared_row_chevron;
      ImageView iconSharedRowChevron = ViewBindings.findChildViewById(rootView, id);
      if (iconSharedRowChevron == null) {
        break missingId;
      }

      id = R.id.progress_shared_row;
      CircularProgressIndicator progressSharedRow = ViewBindings.findChildViewById(rootView, id);
      if (progressSharedRow == null) {
        break missingId;
      }

      id = R.id.text_shared_row_meta;
      TextView textSharedRowMeta = ViewBindings.findChildViewById(rootView, id);
      if (textSharedRowMeta == null) {
        break missingId;
      }

      id = R.id.text_shared_row_title;
      TextView textSharedRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSharedRowTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast of the root is the last
      // type check.
      return new ItemSharedAccessRowBinding((ListItemLayout) rootView, buttonSharedRowMore,
          buttonSharedRowResend, cardSharedRow, iconSharedRowChevron, progressSharedRow,
          textSharedRowMeta, textSharedRowTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
