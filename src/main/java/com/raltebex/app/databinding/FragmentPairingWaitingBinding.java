/*
 * Holds typed references to the views of the pairing waiting screen: an app bar, an illustration
 * and four status texts. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds six required children by ID, wraps the two included layouts in their own binding
 * types and gives everything to the private constructor, whose final fields then stay fixed. The
 * first absent ID makes bind throw with that view's resource name.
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

/** ViewBinding for {@code fragment_pairing_waiting.xml}. */
public final class FragmentPairingWaitingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  /**
   * Held as a binding object, so views inside the included illustration layout are reached through
   * it instead of by ID lookups here.
   */
  @NonNull
  public final ViewPairingIllustrationBinding illustration;

  @NonNull
  public final TextView textBackendMessage;

  @NonNull
  public final TextView textCommissioningResult;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textTitle;

  private FragmentPairingWaitingBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull ViewPairingIllustrationBinding illustration,
      @NonNull TextView textBackendMessage, @NonNull TextView textCommissioningResult,
      @NonNull TextView textError, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.illustration = illustration;
    this.textBackendMessage = textBackendMessage;
    this.textCommissioningResult = textCommissioningResult;
    this.textError = textError;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent. The
    // parent only provides layout params, and attaching happens below when asked.
    View root = inflater.inflate(R.layout.fragment_pairing_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingWaitingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Checked in this order: with app_bar and illustration present but text_backend_message
      // absent, id ends as R.id.text_backend_message and that name is reported.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.illustration;
      View illustration = ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }
      ViewPairingIllustrationBinding binding_illustration = ViewPairingIllustrationBinding.bind(illustration);

      id = R.id.text_backend_message;
      TextView textBackendMessage = ViewBindings.findChildViewById(rootView, id);
      if (textBackendMessage == null) {
        break missingId;
      }

      id = R.id.text_commissioning_result;
      TextView textCommissioningResult = ViewBindings.findChildViewById(rootView, id);
      if (textCommissioningResult == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a layout root that is not a LinearLayout fails
      // at this cast.
      return new FragmentPairingWaitingBinding((LinearLayout) rootView, binding_appBar,
          binding_illustration, textBackendMessage, textCommissioningResult, textError, textTitle);
    }
    // getResourceName gives the full package:id/entry name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
