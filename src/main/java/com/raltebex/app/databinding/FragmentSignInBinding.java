/*
 * Binds the sign-in screen layout into a holder of its email link button and its container, the
 * Google image button, email input, circular progress, and the error, legal and subtitle texts.
 * inflate builds the tree from the layout and delegates to bind. bind finds every child by id and
 * constructs the holder only when all eight are present. Otherwise it throws, naming the first id
 * that was missing.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentSignInBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The button and its FrameLayout container below are looked up separately and both must exist,
   * so the container can be shown, hidden or styled without touching the button.
   */
  @NonNull
  public final Button buttonEmailLink;

  @NonNull
  public final FrameLayout buttonEmailLinkContainer;

  @NonNull
  public final ImageView buttonGoogle;

  @NonNull
  public final EditText inputEmail;

  /**
   * Typed as a Material circular indicator; the layout element with this id must be of that type,
   * or the assignment from the lookup fails.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLegal;

  @NonNull
  public final TextView textPageSubtitle;

  /**
   * Private, so instances come only from bind, and only after each view has passed its null check;
   * that is why every public field can be marked non-null.
   */
  private FragmentSignInBinding(@NonNull ScrollView rootView, @NonNull Button buttonEmailLink,
      @NonNull FrameLayout buttonEmailLinkContainer, @NonNull ImageView buttonGoogle,
      @NonNull EditText inputEmail, @NonNull CircularProgressIndicator progress,
      @NonNull TextView textError, @NonNull TextView textLegal, @NonNull TextView textPageSubtitle) {
    this.rootView = rootView;
    this.buttonEmailLink = buttonEmailLink;
    this.buttonEmailLinkContainer = buttonEmailLinkContainer;
    this.buttonGoogle = buttonGoogle;
    this.inputEmail = inputEmail;
    this.progress = progress;
    this.textError = textError;
    this.textLegal = textLegal;
    this.textPageSubtitle = textPageSubtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached and without parent layout params; use the three-argument form when a
   * container is known.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attachment is done explicitly just below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in a fixed order, so when several views are missing only the earliest in this
    // sequence is reported. For example, with both input_email and text_legal absent, the message
    // names input_email.
    missingId: {
      id = R.id.button_email_link;
      Button buttonEmailLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLink == null) {
        break missingId;
      }

      id = R.id.button_email_link_container;
      FrameLayout buttonEmailLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLinkContainer == null) {
        break missingId;
      }

      id = R.id.button_google;
      ImageView buttonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogle == null) {
        break missingId;
      }

      id = R.id.input_email;
      EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_legal;
      TextView textLegal = ViewBindings.findChildViewById(rootView, id);
      if (textLegal == null) {
        break missingId;
      }

      id = R.id.text_page_subtitle;
      TextView textPageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textPageSubtitle == null) {
        break missingId;
      }

      // The root must be a ScrollView; a different root element makes this cast throw
      // ClassCastException instead of the missing-view error.
      return new FragmentSignInBinding((ScrollView) rootView, buttonEmailLink, buttonEmailLinkContainer,
          buttonGoogle, inputEmail, progress, textError, textLegal, textPageSubtitle);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, so the
    // exception names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
