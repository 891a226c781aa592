/*
 * Binds the item_osd_position layout, whose root is a ListItemLayout, to typed fields for a
 * ListItemCardView, a CircularProgressIndicator and three text views. inflate builds the tree and
 * forwards its root to bind. bind can also be called directly on an already inflated view,
 * provided its root is a ListItemLayout holding all five IDs.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemOsdPositionBinding implements ViewBinding {
  /**
   * Typed as ListItemLayout because bind casts the root to that class. Any other root type throws
   * a ClassCastException, but only after all five lookups have succeeded.
   */
  @NonNull
  private final ListItemLayout rootView;

  @NonNull
  public final ListItemCardView cardPosition;

  @NonNull
  public final CircularProgressIndicator progressSync;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textPosition;

  @NonNull
  public final TextView textSyncNote;

  private ItemOsdPositionBinding(@NonNull ListItemLayout rootView,
      @NonNull ListItemCardView cardPosition, @NonNull CircularProgressIndicator progressSync,
      @NonNull TextView textContent, @NonNull TextView textPosition,
      @NonNull TextView textSyncNote) {
    this.rootView = rootView;
    this.cardPosition = cardPosition;
    this.progressSync = progressSync;
    this.textContent = textContent;
    this.textPosition = textPosition;
    this.textSyncNote = textSyncNote;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOsdPositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOsdPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent and attachToRoot true would return the parent, so the call uses
    // false and the root is attached manually. This keeps bind's argument the item root.
    View root = inflater.inflate(R.layout.item_osd_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOsdPositionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labeled block lets each failed lookup jump to the shared error path below with one break,
    // without nesting the five checks.
    missingId: {
      id = R.id.card_position;
      ListItemCardView cardPosition = ViewBindings.findChildViewById(rootView, id);
      if (cardPosition == null) {
        break missingId;
      }

      // Reassigning id before every lookup is what lets the error path name the exact view that
      // was missing. A lookup added without updating id would report the previous ID.
      id = R.id.progress_sync;
      CircularProgressIndicator progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_position;
      TextView textPosition = ViewBindings.findChildViewById(rootView, id);
      if (textPosition == null) {
        break missingId;
      }

      id = R.id.text_sync_note;
      TextView textSyncNote = ViewBindings.findChildViewById(rootView, id);
      if (textSyncNote == null) {
        break missingId;
      }

      return new ItemOsdPositionBinding((ListItemLayout) rootView, cardPosition, progressSync,
          textContent, textPosition, textSyncNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if text_sync_note is absent, the first four lookups succeed, id holds
    // R.id.text_sync_note, and the message ends with that resource's full name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
