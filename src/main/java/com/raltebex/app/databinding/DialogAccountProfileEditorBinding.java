/*
 * Wraps the dialog_account_profile_editor layout: a LinearLayout root with an included top app
 * bar, a profile name edit text with its TextInputLayout, and a TextView for an error message.
 * bind resolves the views in declaration order, stopping at the first missing id and throwing a
 * NullPointerException that names it; a returned binding holds every view, so callers need no null
 * checks.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogAccountProfileEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding over the included bar, not the bar's view itself; the bar's own views are
   * reached through it.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final TextInputEditText inputProfileName;

  @NonNull
  public final TextInputLayout layoutProfileName;

  @NonNull
  public final TextView textProfileError;

  private DialogAccountProfileEditorBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull TextInputEditText inputProfileName,
      @NonNull TextInputLayout layoutProfileName, @NonNull TextView textProfileError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.inputProfileName = inputProfileName;
    this.layoutProfileName = layoutProfileName;
    this.textProfileError = textProfileError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountProfileEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountProfileEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the LinearLayout comes back as the root for bind; attachToParent true adds
    // it to parent afterwards, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_account_profile_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountProfileEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include is located as a plain View and handed to IncludeTopAppBarBinding.bind, which
      // runs before any of the fields below is looked up.
      View appBar = ViewBindings.findChildViewById(rootView, R.id.app_bar);
      if (appBar == null) {
        id = R.id.app_bar;
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      // The edit text and its surrounding layout are looked up separately, so each is reported on
      // its own if absent.
      TextInputEditText inputProfileName = ViewBindings.findChildViewById(rootView, R.id.input_profile_name);
      if (inputProfileName == null) {
        id = R.id.input_profile_name;
        break missingId;
      }

      TextInputLayout layoutProfileName = ViewBindings.findChildViewById(rootView, R.id.layout_profile_name);
      if (layoutProfileName == null) {
        id = R.id.layout_profile_name;
        break missingId;
      }

      TextView textProfileError = ViewBindings.findChildViewById(rootView, R.id.text_profile_error);
      if (textProfileError == null) {
        id = R.id.text_profile_error;
        break missingId;
      }

      return new DialogAccountProfileEditorBinding((LinearLayout) rootView, binding_appBar,
          inputProfileName, layoutProfileName, textProfileError);
    }
    // Reached only through a break above; id then holds the first missing view, for example
    // text_profile_error when only that TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
