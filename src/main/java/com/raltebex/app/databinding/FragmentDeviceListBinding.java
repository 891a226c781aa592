/*
 * Binds the fragment_device_list layout to typed view fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up thirteen required child views by
 * id, then either builds an instance holding all of them or throws on the first one that is
 * absent. The fields are final and set once in the private constructor, so a returned instance
 * never holds a null view reference.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/**
 * Holds view references only: it keeps no state beyond the views given at construction and
 * registers no listeners.
 */
public final class FragmentDeviceListBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout so that getRoot can return the narrower type; bind
   * casts the given root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonAccount;

  @NonNull
  public final Button buttonAddCamera;

  @NonNull
  public final ImageButton buttonAddTopBar;

  @NonNull
  public final ImageButton buttonNotifications;

  @NonNull
  public final LinearLayout groupEmpty;

  @NonNull
  public final LinearLayout layoutSwitcher;

  @NonNull
  public final RecyclerView listDevices;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmptyBody;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textNotificationBadge;

  /**
   * Private, so bind is the only path to an instance; that is what guarantees every field has
   * passed the null checks there.
   */
  private FragmentDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonAccount, @NonNull Button buttonAddCamera,
      @NonNull ImageButton buttonAddTopBar, @NonNull ImageButton buttonNotifications,
      @NonNull LinearLayout groupEmpty, @NonNull LinearLayout layoutSwitcher,
      @NonNull RecyclerView listDevices, @NonNull ProgressBar progress,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textEmptyBody,
      @NonNull TextView textError, @NonNull TextView textFireDisclaimer,
      @NonNull TextView textNotificationBadge) {
    this.rootView = rootView;
    this.buttonAccount = buttonAccount;
    this.buttonAddCamera = buttonAddCamera;
    this.buttonAddTopBar = buttonAddTopBar;
    this.buttonNotifications = buttonNotifications;
    this.groupEmpty = groupEmpty;
    this.layoutSwitcher = layoutSwitcher;
    this.listDevices = listDevices;
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
    this.textEmptyBody = textEmptyBody;
    this.textError = textError;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textNotificationBadge = textNotificationBadge;
  }

  /**
   * Overrides ViewBinding's View-returning method with a covariant LinearLayout return. It hands
   * back the same object that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to resolve against
   * and the root is left unattached.
   */
  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. parent is
    // passed only so the root's layout params are generated for it; attaching is done separately
    // just below.
    View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
    // With attachToParent true, parent must be non-null or addView throws; e.g. inflate(inflater,
    // null, true) fails here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceListBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    // The block can end only in the return or in a break, so the code after it runs just for the
    // missing-view case.
    missingId: {
      id = R.id.button_account;
      // The generic return of findChildViewById is fixed by the variable's type. A view of another
      // class under this id would fail with ClassCastException at this assignment rather than
      // returning null.
      ImageButton buttonAccount = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccount == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so after a break id names exactly the view that
      // failed. E.g. if button_add_camera is absent, id is R.id.button_add_camera and the eleven
      // later ids are never searched.
      id = R.id.button_add_camera;
      Button buttonAddCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCamera == null) {
        break missingId;
      }

      id = R.id.button_add_top_bar;
      ImageButton buttonAddTopBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddTopBar == null) {
        break missingId;
      }

      id = R.id.button_notifications;
      ImageButton buttonNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotifications == null) {
        break missingId;
      }

      id = R.id.group_empty;
      LinearLayout groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }

      id = R.id.layout_switcher;
      LinearLayout layoutSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitcher == null) {
        break missingId;
      }

      id = R.id.list_devices;
      RecyclerView listDevices = ViewBindings.findChildViewById(rootView, id);
      if (listDevices == null) {
        break missingId;
      }

      // Here progress is a plain ProgressBar. The other bindings cast the same R.id.progress to
      // LinearProgressIndicator, since ids are shared app-wide and each binding casts by its own
      // field type.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_empty_body;
      TextView textEmptyBody = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyBody == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_fire_disclaimer;
      TextView textFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_notification_badge;
      TextView textNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationBadge == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException. The views found
      // above go in the constructor's parameter order.
      return new FragmentDeviceListBinding((LinearLayout) rootView, buttonAccount, buttonAddCamera,
          buttonAddTopBar, buttonNotifications, groupEmpty, layoutSwitcher, listDevices, progress,
          swipeRefresh, textEmptyBody, textError, textFireDisclaimer, textNotificationBadge);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name, e.g.
    // "com.raltebex.app:id/list_devices" when list_devices is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
