/*
 * Wraps the filter chip layout, whose root view is the Chip itself, so the binding keeps no child
 * references and getRoot is the only way to reach the chip. Both inflate overloads inflate without
 * attaching, add the view to the parent only when asked, and then defer to bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;
import com.google.android.material.chip.Chip;

public final class ItemEventFilterChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemEventFilterChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventFilterChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventFilterChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_event_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventFilterChipBinding bind(@NonNull View rootView) {
    // Besides this null check, the only failure path is the Chip cast below, which throws
    // ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemEventFilterChipBinding((Chip) rootView);
  }
}
