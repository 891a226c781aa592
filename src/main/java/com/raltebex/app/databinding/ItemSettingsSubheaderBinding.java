/*
 * Wraps the item_settings_subheader layout, whose root must be a single TextView, and exposes that
 * TextView through getRoot. Both inflate overloads end in bind, which only null-checks and casts.
 * A root of any other class therefore fails with ClassCastException there.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;

public final class ItemSettingsSubheaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSettingsSubheaderBinding(@NonNull final TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsSubheaderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsSubheaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with false still lets a non-null parent supply the root's layout params. Attaching
    // is left to the addView below, so passing true requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_settings_subheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsSubheaderBinding bind(@NonNull final View rootView) {
    // Checked explicitly because the annotation alone does not stop a null at run time; the
    // message names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemSettingsSubheaderBinding((TextView) rootView);
  }
}
