/*
 * Binds the fragment_invite_member layout to typed references for its app bar, send button, device
 * container, email field and note text. inflate builds the view tree and passes its root to bind.
 * bind looks up each child by id and wraps the included app bar in IncludeTopAppBarBinding. If any
 * lookup fails, it throws a NullPointerException naming the resource instead of returning a
 * partial binding.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentInviteMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonSendInvite;

  @NonNull
  public final LinearLayout containerDevices;

  @NonNull
  public final EditText inputEmail;

  @NonNull
  public final MaterialTextView textEmailNote;

  /**
   * Reached only from bind after all lookups succeed, so every public field is non-null.
   */
  private FragmentInviteMemberBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonSendInvite,
      @NonNull LinearLayout containerDevices, @NonNull EditText inputEmail,
      @NonNull MaterialTextView textEmailNote) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSendInvite = buttonSendInvite;
    this.containerDevices = containerDevices;
    this.inputEmail = inputEmail;
    this.textEmailNote = textEmailNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root and not the parent. The
    // parent is still passed so the root receives layout params from it.
    View root = inflater.inflate(R.layout.fragment_invite_member, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteMemberBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar's own views are checked by IncludeTopAppBarBinding.bind, which can throw
      // before the lookups below run.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_send_invite;
      Button buttonSendInvite = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendInvite == null) {
        break missingId;
      }

      id = R.id.container_devices;
      LinearLayout containerDevices = ViewBindings.findChildViewById(rootView, id);
      if (containerDevices == null) {
        break missingId;
      }

      id = R.id.input_email;
      EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.text_email_note;
      MaterialTextView textEmailNote = ViewBindings.findChildViewById(rootView, id);
      if (textEmailNote == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentInviteMemberBinding((LinearLayout) rootView, binding_appBar,
          buttonSendInvite, containerDevices, inputEmail, textEmailNote);
    }
    // id holds the id of the first lookup that returned null. For example, if input_email is
    // absent, the name ends in :id/input_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
