/*
 * Holds typed references to the views of the fragment_shared_access layout. These are an app bar
 * and intro include, a swipe-to-refresh container with a progress bar, a redeem-invite button,
 * three LinearLayout containers with their labels, and two status texts. The inflate methods
 * inflate the layout and pass its root to bind. bind resolves each id in a fixed order and
 * constructs the binding only when every one is present. On the first missing id, bind throws
 * NullPointerException carrying that id's resource name.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Layout binding for {@code layout/fragment_shared_access}.
 */
public final class FragmentSharedAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonRedeemInvite;

  @NonNull
  public final LinearLayout containerPendingInvites;

  @NonNull
  public final LinearLayout containerPeople;

  @NonNull
  public final LinearLayout containerSharedWithMe;

  @NonNull
  public final TextView labelPendingInvites;

  @NonNull
  public final TextView labelSharedWithMe;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textPeopleEmpty;

  /**
   * Private, so every instance comes from bind with each looked-up argument already null-checked.
   */
  private FragmentSharedAccessBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull MaterialButton buttonRedeemInvite,
      @NonNull LinearLayout containerPendingInvites, @NonNull LinearLayout containerPeople,
      @NonNull LinearLayout containerSharedWithMe, @NonNull TextView labelPendingInvites,
      @NonNull TextView labelSharedWithMe, @NonNull LinearProgressIndicator progress,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textError, @NonNull TextView textPeopleEmpty) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonRedeemInvite = buttonRedeemInvite;
    this.containerPendingInvites = containerPendingInvites;
    this.containerPeople = containerPeople;
    this.containerSharedWithMe = containerSharedWithMe;
    this.labelPendingInvites = labelPendingInvites;
    this.labelSharedWithMe = labelSharedWithMe;
    this.progress = progress;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textError = textError;
    this.textPeopleEmpty = textPeopleEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharedAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are dropped and the caller must
    // attach the returned view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharedAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the return value as the layout root and not parent; parent is still
    // used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_shared_access, parent, false);
    // A true attachToParent requires a non-null parent, which is used here unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs twelve lookups under rootView and fails on the first absent one, in the order listed.
   */
  @NonNull
  public static FragmentSharedAccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A break skips the return and leaves id at the failed lookup. For example, with no
    // label_shared_with_me, six lookups succeed and the exception names label_shared_with_me.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.button_redeem_invite;
      // The generic lookup is cast on assignment, so a view under this id that is not a
      // MaterialButton throws ClassCastException rather than the missing-view exception.
      MaterialButton buttonRedeemInvite = ViewBindings.findChildViewById(rootView, id);
      if (buttonRedeemInvite == null) {
        break missingId;
      }

      id = R.id.container_pending_invites;
      LinearLayout containerPendingInvites = ViewBindings.findChildViewById(rootView, id);
      if (containerPendingInvites == null) {
        break missingId;
      }

      id = R.id.container_people;
      LinearLayout containerPeople = ViewBindings.findChildViewById(rootView, id);
      if (containerPeople == null) {
        break missingId;
      }

      id = R.id.container_shared_with_me;
      LinearLayout containerSharedWithMe = ViewBindings.findChildViewById(rootView, id);
      if (containerSharedWithMe == null) {
        break missingId;
      }

      id = R.id.label_pending_invites;
      TextView labelPendingInvites = ViewBindings.findChildViewById(rootView, id);
      if (labelPendingInvites == null) {
        break missingId;
      }

      id = R.id.label_shared_with_me;
      TextView labelSharedWithMe = ViewBindings.findChildViewById(rootView, id);
      if (labelSharedWithMe == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // Like app_bar, this include is located as a plain View and wrapped by its own binding
      // class.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_people_empty;
      TextView textPeopleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textPeopleEmpty == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Argument order must match the constructor, because
      // neighbouring arguments of the same type would swap silently.
      return new FragmentSharedAccessBinding((LinearLayout) rootView, binding_appBar,
          buttonRedeemInvite, containerPendingInvites, containerPeople, containerSharedWithMe,
          labelPendingInvites, labelSharedWithMe, progress, binding_settingsIntro, swipeRefresh,
          textError, textPeopleEmpty);
    }
    // Converts the failed id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
