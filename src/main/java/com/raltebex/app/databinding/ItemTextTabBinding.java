/*
 * Binds the item_text_tab layout: a FrameLayout root holding a TextView, a plain View and a
 * LinearLayout. Each is found by ID and stored in a public final field. Both inflate paths end in
 * bind, which requires all three children, so a binding never holds a null child.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemTextTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tabLabel;

  /**
   * Typed as plain View, so only View methods are available without a cast; a view of any class
   * with this ID satisfies the lookup.
   */
  @NonNull
  public final View tabUnderline;

  @NonNull
  public final LinearLayout textTabVisual;

  private ItemTextTabBinding(@NonNull final FrameLayout rootView, @NonNull final TextView tabLabel,
      @NonNull final View tabUnderline, @NonNull final LinearLayout textTabVisual) {
    this.rootView = rootView;
    this.tabLabel = tabLabel;
    this.tabUnderline = tabUnderline;
    this.textTabVisual = textTabVisual;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextTabBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextTabBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated detached; a non-null parent only lends layout params, and the addView below needs
    // parent non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_text_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextTabBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // Checks run label, underline, then the LinearLayout, and the first absent one is the ID named
    // in the exception. A view that is present but of the wrong class fails with
    // ClassCastException instead.
    missingId: {
      id = R.id.tab_label;
      TextView tabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.tab_underline;
      View tabUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabUnderline == null) {
        break missingId;
      }

      id = R.id.text_tab_visual;
      LinearLayout textTabVisual = ViewBindings.findChildViewById(rootView, id);
      if (textTabVisual == null) {
        break missingId;
      }

      // The root itself is cast here, so a layout whose top element is not a FrameLayout fails at
      // this point even after all its children were found.
      return new ItemTextTabBinding((FrameLayout) rootView, tabLabel, tabUnderline,
          textTabVisual);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
