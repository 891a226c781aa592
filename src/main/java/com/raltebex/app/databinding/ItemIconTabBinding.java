/*
 * Wraps the icon tab layout, whose root is an ImageButton. bind does no child lookup and exposes
 * that same button twice, as getRoot and as iconTab. Both inflate overloads inflate without
 * attaching, add the view to the parent only when asked, and then call bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;

public final class ItemIconTabBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton iconTab;

  private ItemIconTabBinding(@NonNull ImageButton rootView, @NonNull ImageButton iconTab) {
    this.rootView = rootView;
    this.iconTab = iconTab;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_icon_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // iconTab and rootView are the same object, so changes made through either reference affect
    // the one button. The cast throws ClassCastException for any other view type.
    ImageButton iconTab = (ImageButton) rootView;

    return new ItemIconTabBinding((ImageButton) rootView, iconTab);
  }
}
