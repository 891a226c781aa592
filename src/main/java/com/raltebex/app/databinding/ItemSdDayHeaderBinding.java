/*
 * Wraps the item_sd_day_header layout, whose entire content is a single TextView root, so binding
 * needs no child lookups: inflate builds the view and bind only checks it for null and casts it.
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

public final class ItemSdDayHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSdDayHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSdDayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSdDayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is the TextView itself, so with attachToParent true it is added straight
    // to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_sd_day_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSdDayHeaderBinding bind(@NonNull View rootView) {
    // There are no child ids to report, so a null root is the only case named in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ItemSdDayHeaderBinding((TextView) rootView);
  }
}
