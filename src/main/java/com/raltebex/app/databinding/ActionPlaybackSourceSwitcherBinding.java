/*
 * Wraps the action_playback_source_switcher layout, a FrameLayout root holding a LinearLayout with
 * id source_switcher, so callers reach that child through a typed field instead of repeated
 * lookups. Either inflate overload ends in bind, which resolves the child once and stores both
 * references; a layout lacking the child fails there with a NullPointerException naming the id.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ActionPlaybackSourceSwitcherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout sourceSwitcher;

  private ActionPlaybackSourceSwitcherBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout sourceSwitcher) {
    this.rootView = rootView;
    this.sourceSwitcher = sourceSwitcher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPlaybackSourceSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionPlaybackSourceSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while false keeps the returned view
    // the new root rather than the parent; attaching happens by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.action_playback_source_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionPlaybackSourceSwitcherBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup records its id and breaks out of this labeled block, so the code after the
    // block runs only on failure.
    missingId: {
      LinearLayout sourceSwitcher = ViewBindings.findChildViewById(rootView, R.id.source_switcher);
      if (sourceSwitcher == null) {
        id = R.id.source_switcher;
        break missingId;
      }
      return new ActionPlaybackSourceSwitcherBinding((FrameLayout) rootView, sourceSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
