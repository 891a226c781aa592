/*
 * Binds the ready confirmation step of the pairing flow: an included top app bar, a continue
 * button and a checkbox. Both inflate overloads end in bind, which finds each view by ID under the
 * root and builds the instance only if all are present, otherwise throwing with the missing ID.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class FragmentPairingReadyConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonContinue;

  /**
   * A MaterialCheckBox; a view with this ID of any other class fails at the typed lookup in bind
   * with ClassCastException.
   */
  @NonNull
  public final MaterialCheckBox checkboxHeard;

  private FragmentPairingReadyConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonContinue,
      @NonNull MaterialCheckBox checkboxHeard) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonContinue = buttonContinue;
    this.checkboxHeard = checkboxHeard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingReadyConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingReadyConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true the next step adds the root to
    // parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_pairing_ready_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingReadyConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order app bar, button, checkbox, so the first of these that is absent is
    // the one named in the error.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.checkbox_heard;
      MaterialCheckBox checkboxHeard = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHeard == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast fails only after all children have been found.
      return new FragmentPairingReadyConfirmBinding((LinearLayout) rootView, binding_appBar,
          buttonContinue, checkboxHeard);
    }
    // Converts the failed numeric ID into its package:id/entry name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
