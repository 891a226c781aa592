/*
 * Wraps the action_session_chronometer layout, whose root is itself the Chronometer, so getRoot
 * and chronometerSession return the same object. bind checks the root for null up front because no
 * child lookup exists to fail, then casts it; a root of any other type throws ClassCastException.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;

public final class ActionSessionChronometerBinding implements ViewBinding {
  @NonNull
  private final Chronometer rootView;

  @NonNull
  public final Chronometer chronometerSession;

  private ActionSessionChronometerBinding(@NonNull Chronometer rootView,
      @NonNull Chronometer chronometerSession) {
    this.rootView = rootView;
    this.chronometerSession = chronometerSession;
  }

  @Override
  @NonNull
  public Chronometer getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionSessionChronometerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSessionChronometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the new root, not the parent, which bind needs;
    // attachToParent true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.action_session_chronometer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSessionChronometerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Chronometer chronometerSession = (Chronometer) rootView;

    return new ActionSessionChronometerBinding((Chronometer) rootView, chronometerSession);
  }
}
