/*
 * Binds the event row layout: a LinearLayout root holding a selection checkbox, a list item
 * layout, a card view and three included layouts. The included layouts are exposed as their own
 * binding objects rather than as plain views. bind resolves each id below the root in a fixed
 * order, wraps each include by calling its binding class's bind on the view it found, and then
 * builds the instance through the private constructor. The inflate overloads inflate without
 * attaching, optionally add the view to the parent, and end in bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;

public final class ItemEventRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkEventSelect;

  /**
   * Holds the binding of the included event card, so its inner views are reached through this
   * object and not through the row's own fields.
   */
  @NonNull
  public final ItemEventBinding eventCard;

  /**
   * Like eventCard and layoutEventRowReadAction, this is a nested binding whose root is the view
   * found under the include's id.
   */
  @NonNull
  public final IncludeEventRowSwipeActionsBinding layoutEventRowActions;

  @NonNull
  public final ListItemCardView layoutEventRowCard;

  @NonNull
  public final ListItemLayout layoutEventRowItem;

  @NonNull
  public final IncludeEventRowReadSwipeActionBinding layoutEventRowReadAction;

  private ItemEventRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox checkEventSelect, @NonNull ItemEventBinding eventCard,
      @NonNull IncludeEventRowSwipeActionsBinding layoutEventRowActions,
      @NonNull ListItemCardView layoutEventRowCard, @NonNull ListItemLayout layoutEventRowItem,
      @NonNull IncludeEventRowReadSwipeActionBinding layoutEventRowReadAction) {
    this.rootView = rootView;
    this.checkEventSelect = checkEventSelect;
    this.eventCard = eventCard;
    this.layoutEventRowActions = layoutEventRowActions;
    this.layoutEventRowCard = layoutEventRowCard;
    this.layoutEventRowItem = layoutEventRowItem;
    this.layoutEventRowReadAction = layoutEventRowReadAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. The manual addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_event_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Ids are checked in this order, and the first missing one ends the search. The exception
      // therefore names only that id, even if later ids are missing too.
      id = R.id.check_event_select;
      MaterialCheckBox checkEventSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkEventSelect == null) {
        break missingId;
      }

      id = R.id.event_card;
      View eventCard = ViewBindings.findChildViewById(rootView, id);
      if (eventCard == null) {
        break missingId;
      }
      // Each include is found as a plain View and then wrapped. Any exception thrown by the nested
      // bind propagates from here, before the remaining ids are checked.
      ItemEventBinding binding_eventCard = ItemEventBinding.bind(eventCard);

      id = R.id.layout_event_row_actions;
      View layoutEventRowActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowActions == null) {
        break missingId;
      }
      IncludeEventRowSwipeActionsBinding binding_layoutEventRowActions = IncludeEventRowSwipeActionsBinding.bind(layoutEventRowActions);

      id = R.id.layout_event_row_card;
      ListItemCardView layoutEventRowCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowCard == null) {
        break missingId;
      }

      id = R.id.layout_event_row_item;
      ListItemLayout layoutEventRowItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowItem == null) {
        break missingId;
      }

      id = R.id.layout_event_row_read_action;
      View layoutEventRowReadAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventRowReadAction == null) {
        break missingId;
      }
      IncludeEventRowReadSwipeActionBinding binding_layoutEventRowReadAction = IncludeEventRowReadSwipeActionBinding.bind(layoutEventRowReadAction);

      // The cast to LinearLayout runs only after every lookup has succeeded, and it throws
      // ClassCastException if bind was called on a view of another type.
      return new ItemEventRowBinding((LinearLayout) rootView, checkEventSelect, binding_eventCard,
          binding_layoutEventRowActions, layoutEventRowCard, layoutEventRowItem,
          binding_layoutEventRowReadAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
