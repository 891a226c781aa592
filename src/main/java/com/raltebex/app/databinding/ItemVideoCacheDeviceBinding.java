/*
 * Binds the item_video_cache_device layout: a LinearLayout root with a MaterialButton and two
 * TextViews, found by ID and exposed as public final fields. inflate builds the tree detached,
 * attaches it to the parent only when asked, and passes it to bind. bind needs all three children
 * before calling the private constructor and throws if any is absent.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;

public final class ItemVideoCacheDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonClear;

  @NonNull
  public final TextView textCacheSize;

  @NonNull
  public final TextView textDeviceName;

  private ItemVideoCacheDeviceBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialButton buttonClear, @NonNull final TextView textCacheSize,
      @NonNull final TextView textDeviceName) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.textCacheSize = textCacheSize;
    this.textDeviceName = textDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoCacheDeviceBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoCacheDeviceBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater never attaches here; attachment is the addView below, so attachToParent true
    // with a null parent throws there.
    final View root = inflater.inflate(R.layout.item_video_cache_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoCacheDeviceBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its ID.
    int id;
    // Lookups go button, size text, then name text. The first missing one leaves its ID in id for
    // the error below, and a view of the wrong class throws ClassCastException instead.
    missingId: {
      id = R.id.button_clear;
      MaterialButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.text_cache_size;
      TextView textCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (textCacheSize == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, which this cast checks.
      return new ItemVideoCacheDeviceBinding((LinearLayout) rootView, buttonClear, textCacheSize,
          textDeviceName);
    }
    // getResourceName maps the failing ID to its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
