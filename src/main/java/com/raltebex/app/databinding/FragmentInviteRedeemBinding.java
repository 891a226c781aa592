/*
 * Binds the fragment_invite_redeem layout to typed references for its link input, lookup, accept
 * and decline controls, preview card, progress indicators and status texts. Three of the buttons
 * are each bound together with a FrameLayout that has its own id. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child in a fixed order, wraps the included
 * app bar in IncludeTopAppBarBinding, and passes all results to the private constructor. The first
 * lookup that finds nothing stops binding with a NullPointerException naming that resource, so no
 * instance ever has a null field.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentInviteRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included top app bar; its widgets are fields of that binding rather
   * than of this class.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonAccept;

  /**
   * A separate view from buttonAccept, found under its own id; the same pairing holds for the
   * decline and lookup buttons and their containers.
   */
  @NonNull
  public final FrameLayout buttonAcceptContainer;

  @NonNull
  public final Button buttonDecline;

  @NonNull
  public final FrameLayout buttonDeclineContainer;

  @NonNull
  public final Button buttonLookup;

  @NonNull
  public final FrameLayout buttonLookupContainer;

  @NonNull
  public final LinearLayout cardPreview;

  /**
   * The editable field, found under R.id.input_invite_link; layoutInviteLink below is a different
   * view with its own id.
   */
  @NonNull
  public final TextInputEditText inputInviteLink;

  @NonNull
  public final TextInputLayout layoutInviteLink;

  /**
   * Found under R.id.progress as a CircularProgressIndicator, distinct from progressAccept and
   * progressDecline, which have their own ids.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressAccept;

  @NonNull
  public final CircularProgressIndicator progressDecline;

  @NonNull
  public final TextView textBlocked;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textExpires;

  @NonNull
  public final TextView textLinkLabel;

  @NonNull
  public final TextView textReceipt;

  @NonNull
  public final TextView textRedeemIntro;

  @NonNull
  public final TextView textRole;

  @NonNull
  public final TextView textRoleEffect;

  @NonNull
  public final TextView textSummary;

  /**
   * Called only by bind once every view has been found, which is what makes the NonNull
   * annotations on these fields hold.
   */
  private FragmentInviteRedeemBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonAccept,
      @NonNull FrameLayout buttonAcceptContainer, @NonNull Button buttonDecline,
      @NonNull FrameLayout buttonDeclineContainer, @NonNull Button buttonLookup,
      @NonNull FrameLayout buttonLookupContainer, @NonNull LinearLayout cardPreview,
      @NonNull TextInputEditText inputInviteLink, @NonNull TextInputLayout layoutInviteLink,
      @NonNull CircularProgressIndicator progress,
      @NonNull CircularProgressIndicator progressAccept,
      @NonNull CircularProgressIndicator progressDecline, @NonNull TextView textBlocked,
      @NonNull TextView textError, @NonNull TextView textExpires, @NonNull TextView textLinkLabel,
      @NonNull TextView textReceipt, @NonNull TextView textRedeemIntro, @NonNull TextView textRole,
      @NonNull TextView textRoleEffect, @NonNull TextView textSummary) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonAccept = buttonAccept;
    this.buttonAcceptContainer = buttonAcceptContainer;
    this.buttonDecline = buttonDecline;
    this.buttonDeclineContainer = buttonDeclineContainer;
    this.buttonLookup = buttonLookup;
    this.buttonLookupContainer = buttonLookupContainer;
    this.cardPreview = cardPreview;
    this.inputInviteLink = inputInviteLink;
    this.layoutInviteLink = layoutInviteLink;
    this.progress = progress;
    this.progressAccept = progressAccept;
    this.progressDecline = progressDecline;
    this.textBlocked = textBlocked;
    this.textError = textError;
    this.textExpires = textExpires;
    this.textLinkLabel = textLinkLabel;
    this.textReceipt = textReceipt;
    this.textRedeemIntro = textRedeemIntro;
    this.textRole = textRole;
    this.textRoleEffect = textRoleEffect;
    this.textSummary = textSummary;
  }

  /**
   * Returns the root view given to bind, cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes have no container to produce layout
    // params and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root, which bind needs.
    // Passing the parent still lets the root pick up layout params suited to that container.
    View root = inflater.inflate(R.layout.fragment_invite_redeem, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, since addView is invoked on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteRedeemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups follow this fixed order, so if several views are absent, only the first one in
      // this sequence is named in the exception.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The included layout's own required views are checked inside IncludeTopAppBarBinding.bind,
      // which may throw before any lookup below runs.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_accept;
      Button buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.button_accept_container;
      FrameLayout buttonAcceptContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcceptContainer == null) {
        break missingId;
      }

      id = R.id.button_decline;
      Button buttonDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecline == null) {
        break missingId;
      }

      id = R.id.button_decline_container;
      FrameLayout buttonDeclineContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeclineContainer == null) {
        break missingId;
      }

      id = R.id.button_lookup;
      Button buttonLookup = ViewBindings.findChildViewById(rootView, id);
      if (buttonLookup == null) {
        break missingId;
      }

      id = R.id.button_lookup_container;
      FrameLayout buttonLookupContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonLookupContainer == null) {
        break missingId;
      }

      id = R.id.card_preview;
      LinearLayout cardPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardPreview == null) {
        break missingId;
      }

      id = R.id.input_invite_link;
      TextInputEditText inputInviteLink = ViewBindings.findChildViewById(rootView, id);
      if (inputInviteLink == null) {
        break missingId;
      }

      id = R.id.layout_invite_link;
      TextInputLayout layoutInviteLink = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteLink == null) {
        break missingId;
      }

      // The id progress is resolved here as a CircularProgressIndicator; findChildViewById returns
      // it as whatever type the local variable declares.
      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_accept;
      CircularProgressIndicator progressAccept = ViewBindings.findChildViewById(rootView, id);
      if (progressAccept == null) {
        break missingId;
      }

      id = R.id.progress_decline;
      CircularProgressIndicator progressDecline = ViewBindings.findChildViewById(rootView, id);
      if (progressDecline == null) {
        break missingId;
      }

      id = R.id.text_blocked;
      TextView textBlocked = ViewBindings.findChildViewById(rootView, id);
      if (textBlocked == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_expires;
      TextView textExpires = ViewBindings.findChildViewById(rootView, id);
      if (textExpires == null) {
        break missingId;
      }

      id = R.id.text_link_label;
      TextView textLinkLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLinkLabel == null) {
        break missingId;
      }

      id = R.id.text_receipt;
      TextView textReceipt = ViewBindings.findChildViewById(rootView, id);
      if (textReceipt == null) {
        break missingId;
      }

      id = R.id.text_redeem_intro;
      TextView textRedeemIntro = ViewBindings.findChildViewById(rootView, id);
      if (textRedeemIntro == null) {
        break missingId;
      }

      id = R.id.text_role;
      TextView textRole = ViewBindings.findChildViewById(rootView, id);
      if (textRole == null) {
        break missingId;
      }

      id = R.id.text_role_effect;
      TextView textRoleEffect = ViewBindings.findChildViewById(rootView, id);
      if (textRoleEffect == null) {
        break missingId;
      }

      id = R.id.text_summary;
      TextView textSummary = ViewBindings.findChildViewById(rootView, id);
      if (textSummary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new FragmentInviteRedeemBinding((LinearLayout) rootView, binding_appBar, buttonAccept,
          buttonAcceptContainer, buttonDecline, buttonDeclineContainer, buttonLookup,
          buttonLookupContainer, cardPreview, inputInviteLink, layoutInviteLink, progress,
          progressAccept, progressDecline, textBlocked, textError, textExpires, textLinkLabel,
          textReceipt, textRedeemIntro, textRole, textRoleEffect, textSummary);
    }
    // id is the last value assigned before the break, which is the id whose lookup returned null.
    // For example, if text_receipt is absent, every earlier lookup succeeded, and the name ends in
    // :id/text_receipt.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
