/*
 * Gives typed access to the views of the pairing result screen. Either inflate overload builds the
 * view tree and passes its root to bind. bind looks up nine required children by ID, wraps the two
 * included layouts in their own binding types and hands everything to the private constructor. The
 * public fields are final and set only there, so one instance stays tied to one view tree. A
 * missing view stops bind at the first absent ID, and that ID is named in the thrown exception.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/** ViewBinding for {@code fragment_pairing_result.xml}. */
public final class FragmentPairingResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonGetSupport;

  @NonNull
  public final Button buttonGoToDashboard;

  @NonNull
  public final Button buttonResetAndAddAgain;

  @NonNull
  public final ViewPairingIllustrationBinding illustration;

  @NonNull
  public final TextView textBackendMessage;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textTitle;

  private FragmentPairingResultBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonGetSupport,
      @NonNull Button buttonGoToDashboard, @NonNull Button buttonResetAndAddAgain,
      @NonNull ViewPairingIllustrationBinding illustration,
      @NonNull TextView textBackendMessage, @NonNull TextView textError,
      @NonNull TextView textHint, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonGetSupport = buttonGetSupport;
    this.buttonGoToDashboard = buttonGoToDashboard;
    this.buttonResetAndAddAgain = buttonResetAndAddAgain;
    this.illustration = illustration;
    this.textBackendMessage = textBackendMessage;
    this.textError = textError;
    this.textHint = textHint;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, because inflate would then
    // return the parent and not the layout root that bind needs. The parent still supplies the
    // root's layout params, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.fragment_pairing_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingResultBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // IDs are checked in this order, and the first one not found ends the search. If app_bar and
      // button_get_support exist but button_go_to_dashboard does not, id still holds
      // R.id.button_go_to_dashboard at the break.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_get_support;
      Button buttonGetSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetSupport == null) {
        break missingId;
      }

      id = R.id.button_go_to_dashboard;
      Button buttonGoToDashboard = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoToDashboard == null) {
        break missingId;
      }

      id = R.id.button_reset_and_add_again;
      Button buttonResetAndAddAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetAndAddAgain == null) {
        break missingId;
      }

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

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new FragmentPairingResultBinding((LinearLayout) rootView, binding_appBar,
          buttonGetSupport, buttonGoToDashboard, buttonResetAndAddAgain, binding_illustration,
          textBackendMessage, textError, textHint, textTitle);
    }
    // getResourceName turns the saved ID into a name of the form package:id/entry, such as one
    // ending in id/button_go_to_dashboard, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
