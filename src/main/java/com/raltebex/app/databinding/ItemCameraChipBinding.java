/*
 * Holds the camera chip layout, whose root view is the Chip itself, so bind just null-checks and
 * casts it and inflate only has to produce that root.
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

public final class ItemCameraChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ItemCameraChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_camera_chip, parent, false);
    // Adding happens only after inflation, so attachToParent true with a null parent throws from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraChipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires the layout root to be a Chip; no child ids are resolved, so no missing-view error
    // can arise.
    return new ItemCameraChipBinding((Chip) rootView);
  }
}
