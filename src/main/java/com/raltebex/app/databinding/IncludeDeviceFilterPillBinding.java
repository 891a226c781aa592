/*
 * Wraps a layout whose root is a single TextView used as a pill, with no children to look up.
 * inflate creates the view and passes it to bind, which only checks for null and casts. The text
 * view is reached through getRoot.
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

public final class IncludeDeviceFilterPillBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private IncludeDeviceFilterPillBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDeviceFilterPillBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDeviceFilterPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_device_filter_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDeviceFilterPillBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast without error and be stored, so the
    // failure is raised here instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is any view other than a TextView.
    return new IncludeDeviceFilterPillBinding((TextView) rootView);
  }
}
