/*
 * Wraps the dialog_logout_clear_cache layout, whose root is a single MaterialCheckBox; getRoot and
 * checkLogoutClearCache return that same checkbox. bind rejects a null root explicitly, as there
 * is no child lookup to fail, and casts it, so a layout whose root is another type throws
 * ClassCastException.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class DialogLogoutClearCacheBinding implements ViewBinding {
  @NonNull
  private final MaterialCheckBox rootView;

  @NonNull
  public final MaterialCheckBox checkLogoutClearCache;

  private DialogLogoutClearCacheBinding(@NonNull MaterialCheckBox rootView,
      @NonNull MaterialCheckBox checkLogoutClearCache) {
    this.rootView = rootView;
    this.checkLogoutClearCache = checkLogoutClearCache;
  }

  @Override
  @NonNull
  public MaterialCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutClearCacheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutClearCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the checkbox as the returned view for bind; attachToParent true adds it
    // to parent afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_logout_clear_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutClearCacheBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialCheckBox checkLogoutClearCache = (MaterialCheckBox) rootView;

    return new DialogLogoutClearCacheBinding((MaterialCheckBox) rootView, checkLogoutClearCache);
  }
}
