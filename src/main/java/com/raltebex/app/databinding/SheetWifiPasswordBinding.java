/*
 * Binds the Wi-Fi password sheet's LinearLayout root to fifteen named children. These are a submit
 * button, a remember-password checkbox, a drag handle, two input fields with their
 * TextInputLayouts, and nine text views. Inflation and binding follow the same path as the other
 * sheets: inflate creates the tree detached, attaches it only on request, then hands it to bind.
 * Bind looks up each id in a fixed order and throws on the first that is absent. Every public
 * field is final and checked to be non-null before the constructor runs, so callers can use them
 * without null checks.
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
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SheetWifiPasswordBinding implements ViewBinding {
  /**
   * This is the same instance as the view passed to bind. getRoot returns it typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSubmitCredentials;

  @NonNull
  public final MaterialCheckBox checkRememberPassword;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * Each input field and its TextInputLayout are separate ids looked up independently. Both must
   * exist, and neither is derived from the other here.
   */
  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout inputPasswordLayout;

  @NonNull
  public final TextInputEditText inputSsid;

  @NonNull
  public final TextInputLayout inputSsidLayout;

  @NonNull
  public final TextView textEmptyPasswordBlock;

  @NonNull
  public final TextView textManualSsidLabel;

  @NonNull
  public final TextView textOpenNoPassword;

  @NonNull
  public final TextView textPasswordLabel;

  @NonNull
  public final TextView textRememberPasswordNote;

  @NonNull
  public final TextView textSelectedNetwork;

  @NonNull
  public final TextView textSubmissionError;

  @NonNull
  public final TextView textWepNetworkWarning;

  /**
   * The constructor is private, so bind is the only way to build an instance; it stores its
   * arguments without checking them.
   */
  private SheetWifiPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSubmitCredentials, @NonNull MaterialCheckBox checkRememberPassword,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputLayout inputPasswordLayout, @NonNull TextInputEditText inputSsid,
      @NonNull TextInputLayout inputSsidLayout, @NonNull TextView textEmptyPasswordBlock,
      @NonNull TextView textManualSsidLabel, @NonNull TextView textOpenNoPassword,
      @NonNull TextView textPasswordLabel, @NonNull TextView textRememberPasswordNote,
      @NonNull TextView textSelectedNetwork, @NonNull TextView textSubmissionError,
      @NonNull TextView textWepNetworkWarning) {
    this.rootView = rootView;
    this.buttonSubmitCredentials = buttonSubmitCredentials;
    this.checkRememberPassword = checkRememberPassword;
    this.dragHandle = dragHandle;
    this.inputPassword = inputPassword;
    this.inputPasswordLayout = inputPasswordLayout;
    this.inputSsid = inputSsid;
    this.inputSsidLayout = inputSsidLayout;
    this.textEmptyPasswordBlock = textEmptyPasswordBlock;
    this.textManualSsidLabel = textManualSsidLabel;
    this.textOpenNoPassword = textOpenNoPassword;
    this.textPasswordLabel = textPasswordLabel;
    this.textRememberPasswordNote = textRememberPasswordNote;
    this.textSelectedNetwork = textSelectedNetwork;
    this.textSubmissionError = textSubmissionError;
    this.textWepNetworkWarning = textWepNetworkWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetWifiPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetWifiPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps bind working on the layout's own
    // root rather than on the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.sheet_wifi_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetWifiPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The fifteen lookups run from the submit button to the WEP warning, and the first null breaks
    // out with id still set. For example, if the checkbox and submit button exist but the drag
    // handle does not, id equals R.id.drag_handle at the break and none of the twelve later
    // lookups run.
    missingId: {
      id = R.id.button_submit_credentials;
      Button buttonSubmitCredentials = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmitCredentials == null) {
        break missingId;
      }

      id = R.id.check_remember_password;
      MaterialCheckBox checkRememberPassword = ViewBindings.findChildViewById(rootView, id);
      if (checkRememberPassword == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_password_layout;
      TextInputLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_ssid;
      TextInputEditText inputSsid = ViewBindings.findChildViewById(rootView, id);
      if (inputSsid == null) {
        break missingId;
      }

      id = R.id.input_ssid_layout;
      TextInputLayout inputSsidLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputSsidLayout == null) {
        break missingId;
      }

      id = R.id.text_empty_password_block;
      TextView textEmptyPasswordBlock = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyPasswordBlock == null) {
        break missingId;
      }

      id = R.id.text_manual_ssid_label;
      TextView textManualSsidLabel = ViewBindings.findChildViewById(rootView, id);
      if (textManualSsidLabel == null) {
        break missingId;
      }

      id = R.id.text_open_no_password;
      TextView textOpenNoPassword = ViewBindings.findChildViewById(rootView, id);
      if (textOpenNoPassword == null) {
        break missingId;
      }

      id = R.id.text_password_label;
      TextView textPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (textPasswordLabel == null) {
        break missingId;
      }

      id = R.id.text_remember_password_note;
      TextView textRememberPasswordNote = ViewBindings.findChildViewById(rootView, id);
      if (textRememberPasswordNote == null) {
        break missingId;
      }

      id = R.id.text_selected_network;
      TextView textSelectedNetwork = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedNetwork == null) {
        break missingId;
      }

      id = R.id.text_submission_error;
      TextView textSubmissionError = ViewBindings.findChildViewById(rootView, id);
      if (textSubmissionError == null) {
        break missingId;
      }

      id = R.id.text_wep_network_warning;
      TextView textWepNetworkWarning = ViewBindings.findChildViewById(rootView, id);
      if (textWepNetworkWarning == null) {
        break missingId;
      }

      // The root is cast only after all children resolve. A root that is not a LinearLayout throws
      // ClassCastException here instead of the NullPointerException below.
      return new SheetWifiPasswordBinding((LinearLayout) rootView, buttonSubmitCredentials,
          checkRememberPassword, dragHandle, inputPassword, inputPasswordLayout, inputSsid,
          inputSsidLayout, textEmptyPasswordBlock, textManualSsidLabel, textOpenNoPassword,
          textPasswordLabel, textRememberPasswordNote, textSelectedNetwork, textSubmissionError,
          textWepNetworkWarning);
    }
    // Only a break reaches this point, so id always names a view that was searched for and not
    // found. The message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
