/*
 * Holds the item_smart_filter_chip layout, whose root is one Chip, and exposes it through getRoot.
 * The one-argument inflate passes a null parent and no attach. The three-argument form inflates
 * detached, optionally adds the root to parent, then hands it to bind, which rejects null and
 * casts to Chip.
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

public final class ItemSmartFilterChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemSmartFilterChipBinding(@NonNull final Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmartFilterChipBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmartFilterChipBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_smart_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmartFilterChipBinding bind(@NonNull final View rootView) {
    // Checked explicitly since the annotation alone does not stop a null at run time; the message
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemSmartFilterChipBinding((Chip) rootView);
  }
}
