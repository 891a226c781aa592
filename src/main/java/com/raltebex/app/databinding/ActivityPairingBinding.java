/*
 * Wraps the activity_pairing layout, whose root is a single FragmentContainerView exposed as both
 * getRoot and pairingContainer. Both inflate overloads finish in bind, which throws
 * NullPointerException on a null root, since no child lookup would catch it, and casts the root,
 * so another root type throws ClassCastException.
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

public final class ActivityPairingBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView pairingContainer;

  private ActivityPairingBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView pairingContainer) {
    this.rootView = rootView;
    this.pairingContainer = pairingContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the inflated container as the returned view; attachToParent true
    // adds it afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView pairingContainer = (FragmentContainerView) rootView;

    return new ActivityPairingBinding((FragmentContainerView) rootView, pairingContainer);
  }
}
