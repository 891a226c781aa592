/*
 * Holds typed references to the views of the fragment_email_sent layout, whose root is a
 * ScrollView. The views are an included top app bar, mailbox and resend buttons, the resend
 * button's container, a circular progress indicator and an error text. Either inflate overload
 * inflates the layout and passes its root to bind. bind resolves the six ids in order and builds
 * the instance only when all are present; otherwise it throws a NullPointerException for the first
 * absent one.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentEmailSentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonCheckMailbox;

  @NonNull
  public final Button buttonResendEmail;

  @NonNull
  public final FrameLayout buttonResendEmailContainer;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  private FragmentEmailSentBinding(@NonNull ScrollView rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonCheckMailbox,
      @NonNull Button buttonResendEmail, @NonNull FrameLayout buttonResendEmailContainer,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonCheckMailbox = buttonCheckMailbox;
    this.buttonResendEmail = buttonResendEmail;
    this.buttonResendEmailContainer = buttonResendEmailContainer;
    this.progress = progress;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned unattached, and adding it to a view hierarchy is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so bind always gets the layout's
    // own root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_email_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailSentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The included app bar binds its own children from the found view; the lookup here only
      // checks that the include itself exists.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_check_mailbox;
      Button buttonCheckMailbox = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckMailbox == null) {
        break missingId;
      }

      id = R.id.button_resend_email;
      Button buttonResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendEmail == null) {
        break missingId;
      }

      id = R.id.button_resend_email_container;
      FrameLayout buttonResendEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonResendEmailContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      // If a view with this id exists but is not a CircularProgressIndicator, the typed assignment
      // throws ClassCastException instead of reaching the missing-id path.
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new FragmentEmailSentBinding((ScrollView) rootView, binding_appBar, buttonCheckMailbox,
          buttonResendEmail, buttonResendEmailContainer, progress, textError);
    }
    // Checks stop at the first gap, so if both progress and text_error were absent the message
    // would name "com.raltebex.app:id/progress", since progress is tried first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
