/*
 * Binds a swipe-reveal layout that holds one read-toggle button. With only one child to find, bind
 * skips the labeled block used elsewhere and throws right after the single failed lookup. The
 * reveal layout is exposed both through getRoot and as layoutEventRowReadAction, which are the
 * same object.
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

public final class IncludeEventRowReadSwipeActionBinding implements ViewBinding {
  @NonNull
  private final ListItemRevealLayout rootView;

  @NonNull
  public final MaterialButton buttonEventRowToggleRead;

  @NonNull
  public final ListItemRevealLayout layoutEventRowReadAction;

  private IncludeEventRowReadSwipeActionBinding(@NonNull ListItemRevealLayout rootView,
      @NonNull MaterialButton buttonEventRowToggleRead,
      @NonNull ListItemRevealLayout layoutEventRowReadAction) {
    this.rootView = rootView;
    this.buttonEventRowToggleRead = buttonEventRowToggleRead;
    this.layoutEventRowReadAction = layoutEventRowReadAction;
  }

  @Override
  @NonNull
  public ListItemRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventRowReadSwipeActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEventRowReadSwipeActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params for the root without the inflater attaching it.
    View root = inflater.inflate(R.layout.include_event_row_read_swipe_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEventRowReadSwipeActionBinding bind(@NonNull View rootView) {
    int id = R.id.button_event_row_toggle_read;
    MaterialButton buttonEventRowToggleRead = ViewBindings.findChildViewById(rootView, id);
    if (buttonEventRowToggleRead == null) {
      // The message uses the resource name of button_event_row_toggle_read, since that is the only
      // id that can be missing.
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // The cast throws ClassCastException unless the inflated root is a ListItemRevealLayout. The
    // cast below yields the identical reference.
    ListItemRevealLayout layoutEventRowReadAction = (ListItemRevealLayout) rootView;

    return new IncludeEventRowReadSwipeActionBinding((ListItemRevealLayout) rootView,
        buttonEventRowToggleRead, layoutEventRowReadAction);
  }
}
