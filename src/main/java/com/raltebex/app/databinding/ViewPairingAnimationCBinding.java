/*
 * Binds a pairing animation layout whose root is a FrameLayout holding one required
 * PairingAnimationView under R.id.pairing_animation. Inflate and bind follow the same path as the
 * card-rooted variant, differing only in the root type that getRoot returns.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.pairing.PairingAnimationView;

public final class ViewPairingAnimationCBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PairingAnimationView pairingAnimation;

  private ViewPairingAnimationCBinding(@NonNull FrameLayout rootView,
      @NonNull PairingAnimationView pairingAnimation) {
    this.rootView = rootView;
    this.pairingAnimation = pairingAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPairingAnimationCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPairingAnimationCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pairing_animation_c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPairingAnimationCBinding bind(@NonNull View rootView) {
    // With one child, bind looks up the id and throws immediately if it is absent, and the message
    // includes the resource name.
    int id = R.id.pairing_animation;
    PairingAnimationView pairingAnimation = ViewBindings.findChildViewById(rootView, id);
    if (pairingAnimation == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The FrameLayout cast is what fixes getRoot's return type. A card or other root type fails
    // here with ClassCastException.
    return new ViewPairingAnimationCBinding((FrameLayout) rootView, pairingAnimation);
  }
}
