/*
 * Wraps an inflated fragment_app_lock layout, whose root must be a FrameLayout, and holds its four
 * required child views as final typed fields. The inflate overloads build the view tree and pass
 * it to bind, which finds each child by id and either constructs the binding or throws naming the
 * first missing id. Callers use getRoot for the tree's top view and the public fields for its
 * children.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class FragmentAppLockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonAppLockLogOut;

  @NonNull
  public final Button buttonAppLockRetry;

  @NonNull
  public final LinearLayout groupAppLockActions;

  @NonNull
  public final ImageView imageAppLock;

  private FragmentAppLockBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonAppLockLogOut, @NonNull Button buttonAppLockRetry,
      @NonNull LinearLayout groupAppLockActions, @NonNull ImageView imageAppLock) {
    this.rootView = rootView;
    this.buttonAppLockLogOut = buttonAppLockLogOut;
    this.buttonAppLockRetry = buttonAppLockRetry;
    this.groupAppLockActions = groupAppLockActions;
    this.imageAppLock = imageAppLock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout passed to bind, typed narrower than the View that ViewBinding
    // requires.
    return rootView;
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root; attachToParent then
    // decides alone whether root is added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLockBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id left in `id` for the error message below.
    int id;
    missingId: {
      id = R.id.button_app_lock_log_out;
      // The generic lookup takes its type from the variable, so a view with this id that is not a
      // Button would fail with a ClassCastException rather than take the missingId path.
      Button buttonAppLockLogOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonAppLockLogOut == null) {
        break missingId;
      }

      id = R.id.button_app_lock_retry;
      Button buttonAppLockRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonAppLockRetry == null) {
        break missingId;
      }

      id = R.id.group_app_lock_actions;
      LinearLayout groupAppLockActions = ViewBindings.findChildViewById(rootView, id);
      if (groupAppLockActions == null) {
        break missingId;
      }

      id = R.id.image_app_lock;
      ImageView imageAppLock = ViewBindings.findChildViewById(rootView, id);
      if (imageAppLock == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast assumes rootView is the
      // FrameLayout at the top of fragment_app_lock, and any other view type throws
      // ClassCastException.
      return new FragmentAppLockBinding((FrameLayout) rootView, buttonAppLockLogOut,
          buttonAppLockRetry, groupAppLockActions, imageAppLock);
    }
    // This yields the full resource name, for example "com.raltebex.app:id/button_app_lock_retry".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
