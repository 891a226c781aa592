/*
 * Holds a Chip that is itself the whole inflated layout, so bind only checks for null and casts,
 * with no child lookups; inflate feeds its detached root into bind.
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

public final class ItemAppliedFilterChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemAppliedFilterChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppliedFilterChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppliedFilterChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the chip layout params suited to that
    // parent; the single-argument overload passes null and false, so nothing is added anywhere.
    View root = inflater.inflate(R.layout.item_applied_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppliedFilterChipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a Chip fails here with ClassCastException rather than at the
    // null check above.
    return new ItemAppliedFilterChipBinding((Chip) rootView);
  }
}
