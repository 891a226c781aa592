/*
 * Binds the item_wifi_network_row layout: a ListItemLayout root containing a card, a LinearLayout,
 * two ImageViews and two TextViews, each found by ID and held in public final fields. Inflation
 * runs through inflate into bind, which performs the lookups and fails on the first missing child;
 * the private constructor only stores what bind found. The root is exposed twice, through getRoot
 * and the rowWifiNetwork field, and both refer to the same object.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;

public final class ItemWifiNetworkRowBinding implements ViewBinding {
  @NonNull
  private final ListItemLayout rootView;

  @NonNull
  public final ListItemCardView cardWifiNetwork;

  @NonNull
  public final LinearLayout contentWifiRow;

  @NonNull
  public final ImageView iconWifiRow;

  @NonNull
  public final ImageView iconWifiRowLock;

  /**
   * Holds the same ListItemLayout as rootView; it is assigned from the root rather than found
   * among its children.
   */
  @NonNull
  public final ListItemLayout rowWifiNetwork;

  @NonNull
  public final TextView textWifiNetwork;

  @NonNull
  public final TextView textWifiRowSummary;

  private ItemWifiNetworkRowBinding(@NonNull final ListItemLayout rootView,
      @NonNull final ListItemCardView cardWifiNetwork,
      @NonNull final LinearLayout contentWifiRow, @NonNull final ImageView iconWifiRow,
      @NonNull final ImageView iconWifiRowLock, @NonNull final ListItemLayout rowWifiNetwork,
      @NonNull final TextView textWifiNetwork, @NonNull final TextView textWifiRowSummary) {
    this.rootView = rootView;
    this.cardWifiNetwork = cardWifiNetwork;
    this.contentWifiRow = contentWifiRow;
    this.iconWifiRow = iconWifiRow;
    this.iconWifiRowLock = iconWifiRowLock;
    this.rowWifiNetwork = rowWifiNetwork;
    this.textWifiNetwork = textWifiNetwork;
    this.textWifiRowSummary = textWifiRowSummary;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiNetworkRowBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiNetworkRowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The root is inflated unattached, using a non-null parent only for layout params; addView
    // attaches it and requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_wifi_network_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiNetworkRowBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // The card is checked first. When several children are missing, the earliest absent one in
    // this order is the one named in the exception.
    missingId: {
      id = R.id.card_wifi_network;
      ListItemCardView cardWifiNetwork = ViewBindings.findChildViewById(rootView, id);
      if (cardWifiNetwork == null) {
        break missingId;
      }

      id = R.id.content_wifi_row;
      LinearLayout contentWifiRow = ViewBindings.findChildViewById(rootView, id);
      if (contentWifiRow == null) {
        break missingId;
      }

      id = R.id.icon_wifi_row;
      ImageView iconWifiRow = ViewBindings.findChildViewById(rootView, id);
      if (iconWifiRow == null) {
        break missingId;
      }

      id = R.id.icon_wifi_row_lock;
      ImageView iconWifiRowLock = ViewBindings.findChildViewById(rootView, id);
      if (iconWifiRowLock == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, never the root itself, so the row
      // view is taken by casting rootView. A root of another class throws ClassCastException here,
      // before the text lookups run.
      ListItemLayout rowWifiNetwork = (ListItemLayout) rootView;

      id = R.id.text_wifi_network;
      TextView textWifiNetwork = ViewBindings.findChildViewById(rootView, id);
      if (textWifiNetwork == null) {
        break missingId;
      }

      id = R.id.text_wifi_row_summary;
      TextView textWifiRowSummary = ViewBindings.findChildViewById(rootView, id);
      if (textWifiRowSummary == null) {
        break missingId;
      }

      // The first and sixth arguments are the same root, cast twice.
      return new ItemWifiNetworkRowBinding((ListItemLayout) rootView, cardWifiNetwork,
          contentWifiRow, iconWifiRow, iconWifiRowLock, rowWifiNetwork, textWifiNetwork,
          textWifiRowSummary);
    }
    // The ID left in id belongs to the failed lookup and is named by resource, so the message
    // shows which child is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
