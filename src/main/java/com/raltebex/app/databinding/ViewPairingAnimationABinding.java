/*
 * Binds a pairing animation layout whose root is a MaterialCardView holding one required
 * PairingAnimationView. Inflate builds the tree detached, attaches it only on request, and calls
 * bind. With only one child to find, bind throws directly on a miss instead of breaking out of a
 * labeled block.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.pairing.PairingAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class ViewPairingAnimationABinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final PairingAnimationView pairingAnimation;

  private ViewPairingAnimationABinding(@NonNull MaterialCardView rootView,
      @NonNull PairingAnimationView pairingAnimation) {
    this.rootView = rootView;
    this.pairingAnimation = pairingAnimation;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPairingAnimationABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPairingAnimationABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pairing_animation_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPairingAnimationABinding bind(@NonNull View rootView) {
    // This is the only lookup. It searches the root's descendants for R.id.pairing_animation, and
    // a miss throws at once with the id's resource name.
    int id = R.id.pairing_animation;
    PairingAnimationView pairingAnimation = ViewBindings.findChildViewById(rootView, id);
    if (pairingAnimation == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root is cast to MaterialCardView, so a root of any other type throws ClassCastException
    // even after the child was found.
    return new ViewPairingAnimationABinding((MaterialCardView) rootView, pairingAnimation);
  }
}
