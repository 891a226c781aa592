/*
 * Gives typed access to the item_service_included layout, a LinearLayout root with one TextView
 * found by id. inflate builds a detached tree, adds it to the parent only when asked, and hands it
 * to bind, which throws instead of returning a binding when the text view is absent.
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

/**
 * item_service_included 布局的 ViewBinding 绑定类。
 */
public final class ItemServiceIncludedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The single child view, looked up by the id text_feature; it is never null once the constructor
   * has run.
   */
  @NonNull
  public final TextView textFeature;

  private ItemServiceIncludedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textFeature) {
    this.rootView = rootView;
    this.textFeature = textFeature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceIncludedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceIncludedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root suitable layout params while keeping
    // the returned view as the root itself; the attaching is done below, and it needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_service_included, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceIncludedBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id at text_feature, so the exception below can name it.
    missingId: {
      id = R.id.text_feature;
      TextView textFeature = ViewBindings.findChildViewById(rootView, id);
      if (textFeature == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after the lookup, so a root of another type fails with a
      // ClassCastException.
      return new ItemServiceIncludedBinding((LinearLayout) rootView, textFeature);
    }
    // For example, a missing text_feature produces the message "Missing required view with ID: "
    // followed by a name of the form package:id/text_feature.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
