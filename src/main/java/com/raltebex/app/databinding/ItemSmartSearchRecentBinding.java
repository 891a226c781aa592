/*
 * Binds the item_smart_search_recent layout: a LinearLayout root with a Button and a TextView,
 * both found by ID and held in public final fields. inflate creates the tree detached, adds it to
 * the parent only on request, and passes it to bind. bind must find both children before building
 * the instance, otherwise it throws.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemSmartSearchRecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRecentRemove;

  @NonNull
  public final TextView textRecentQuery;

  private ItemSmartSearchRecentBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button buttonRecentRemove, @NonNull final TextView textRecentQuery) {
    this.rootView = rootView;
    this.buttonRecentRemove = buttonRecentRemove;
    this.textRecentQuery = textRecentQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmartSearchRecentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmartSearchRecentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since attachment is done by the addView call
    // that follows.
    final View root = inflater.inflate(R.layout.item_smart_search_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmartSearchRecentBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // Only two lookups guard the block: if the remove button is missing, its ID is reported even
    // when the query text is missing too. A view of the wrong class throws ClassCastException
    // instead.
    missingId: {
      id = R.id.button_recent_remove;
      Button buttonRecentRemove = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecentRemove == null) {
        break missingId;
      }

      id = R.id.text_recent_query;
      TextView textRecentQuery = ViewBindings.findChildViewById(rootView, id);
      if (textRecentQuery == null) {
        break missingId;
      }

      return new ItemSmartSearchRecentBinding((LinearLayout) rootView, buttonRecentRemove,
          textRecentQuery);
    }
    // The failing ID is turned into its resource name, so the exception says which child the
    // layout lacks.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
