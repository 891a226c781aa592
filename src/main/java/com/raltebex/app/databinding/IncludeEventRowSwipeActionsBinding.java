/*
 * Binds a swipe-reveal action panel with delete, download and share buttons inside a
 * ListItemRevealLayout root. Either inflate overload creates the layout and ends in bind, which
 * checks the three buttons in that order and throws for the first one absent. The reveal layout is
 * stored twice, as the private root behind getRoot and as the public layoutEventRowActions, and
 * both are the same object.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemRevealLayout;

public final class IncludeEventRowSwipeActionsBinding implements ViewBinding {
  @NonNull
  private final ListItemRevealLayout rootView;

  @NonNull
  public final MaterialButton buttonEventRowDelete;

  @NonNull
  public final MaterialButton buttonEventRowDownload;

  @NonNull
  public final MaterialButton buttonEventRowShare;

  @NonNull
  public final ListItemRevealLayout layoutEventRowActions;

  private IncludeEventRowSwipeActionsBinding(@NonNull ListItemRevealLayout rootView,
      @NonNull MaterialButton buttonEventRowDelete,
      @NonNull MaterialButton buttonEventRowDownload, @NonNull MaterialButton buttonEventRowShare,
      @NonNull ListItemRevealLayout layoutEventRowActions) {
    this.rootView = rootView;
    this.buttonEventRowDelete = buttonEventRowDelete;
    this.buttonEventRowDownload = buttonEventRowDownload;
    this.buttonEventRowShare = buttonEventRowShare;
    this.layoutEventRowActions = layoutEventRowActions;
  }

  @Override
  @NonNull
  public ListItemRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventRowSwipeActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEventRowSwipeActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root receives its layout params; adding it to the parent is
    // left to the check below.
    View root = inflater.inflate(R.layout.include_event_row_swipe_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEventRowSwipeActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_event_row_delete;
      // A found view that is not a MaterialButton fails at this assignment with
      // ClassCastException, not with the missing-view message.
      MaterialButton buttonEventRowDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventRowDelete == null) {
        break missingId;
      }

      id = R.id.button_event_row_download;
      MaterialButton buttonEventRowDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventRowDownload == null) {
        break missingId;
      }

      id = R.id.button_event_row_share;
      MaterialButton buttonEventRowShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventRowShare == null) {
        break missingId;
      }

      // This is taken from the root directly, so it needs no id and cannot end the block early.
      ListItemRevealLayout layoutEventRowActions = (ListItemRevealLayout) rootView;

      return new IncludeEventRowSwipeActionsBinding((ListItemRevealLayout) rootView,
          buttonEventRowDelete, buttonEventRowDownload, buttonEventRowShare, layoutEventRowActions);
    }
    // If delete and download are found but share is not, id holds R.id.button_event_row_share, and
    // the thrown message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
