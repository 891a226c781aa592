/*
 * Wraps the activity_auth layout, whose root is a single FragmentContainerView exposed both
 * through getRoot and as authContainer, the same object. Inflation always routes through bind,
 * which rejects a null root explicitly and casts it, so a layout whose root is another view type
 * fails with ClassCastException.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;

public final class ActivityAuthBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView authContainer;

  private ActivityAuthBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView authContainer) {
    this.rootView = rootView;
    this.authContainer = authContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so no child lookup and no missing-id error can occur here.
    FragmentContainerView authContainer = (FragmentContainerView) rootView;

    return new ActivityAuthBinding((FragmentContainerView) rootView, authContainer);
  }
}
