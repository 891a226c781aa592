/*
 * Wraps the item_pairing_row layout, a ListItemLayout root with a card, an icon, a progress
 * indicator and a label inside, in typed fields. bind resolves the four children by ID, whether
 * reached through the inflate overloads or called directly, and then builds the binding. The root
 * is exposed twice: as the private root behind getRoot and as the public rowPairing field.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemPairingRowBinding implements ViewBinding {
  @NonNull
  private final ListItemLayout rootView;

  @NonNull
  public final ListItemCardView cardPairingRow;

  @NonNull
  public final ImageView iconPairingRow;

  @NonNull
  public final CircularProgressIndicator progressPairingRow;

  /**
   * Points at the same object as rootView. bind assigns it from the root instead of searching for
   * it by ID.
   */
  @NonNull
  public final ListItemLayout rowPairing;

  @NonNull
  public final TextView textPairingRowLabel;

  private ItemPairingRowBinding(@NonNull ListItemLayout rootView,
      @NonNull ListItemCardView cardPairingRow, @NonNull ImageView iconPairingRow,
      @NonNull CircularProgressIndicator progressPairingRow, @NonNull ListItemLayout rowPairing,
      @NonNull TextView textPairingRowLabel) {
    this.rootView = rootView;
    this.cardPairingRow = cardPairingRow;
    this.iconPairingRow = iconPairingRow;
    this.progressPairingRow = progressPairingRow;
    this.rowPairing = rowPairing;
    this.textPairingRowLabel = textPairingRowLabel;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pairing_row, parent, false);
    if (attachToParent) {
      // Adding here rather than through the inflater's attach flag keeps root as the item view. A
      // null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.card_pairing_row;
      ListItemCardView cardPairingRow = ViewBindings.findChildViewById(rootView, id);
      if (cardPairingRow == null) {
        break missingId;
      }

      id = R.id.icon_pairing_row;
      ImageView iconPairingRow = ViewBindings.findChildViewById(rootView, id);
      if (iconPairingRow == null) {
        break missingId;
      }

      id = R.id.progress_pairing_row;
      CircularProgressIndicator progressPairingRow = ViewBindings.findChildViewById(rootView, id);
      if (progressPairingRow == null) {
        break missingId;
      }

      // There is no lookup and no id update here, since the root itself is the row. This step
      // cannot take the break, and id keeps the previous ID until the next assignment.
      ListItemLayout rowPairing = (ListItemLayout) rootView;

      id = R.id.text_pairing_row_label;
      TextView textPairingRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (textPairingRowLabel == null) {
        break missingId;
      }

      return new ItemPairingRowBinding((ListItemLayout) rootView, cardPairingRow, iconPairingRow,
          progressPairingRow, rowPairing, textPairingRowLabel);
    }
    // Reached only through a break. id then identifies the first of card, icon, progress or label
    // that findChildViewById could not find under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
