/*
 * Gives typed access to eleven views of the fragment_notification_center layout, with the top app
 * bar wrapped as its own IncludeTopAppBarBinding. The inflate overloads inflate the layout and
 * pass the root to bind. bind resolves each ID in turn under that root and throws naming the first
 * one it cannot find. Otherwise it builds the immutable binding through the private constructor,
 * with the root cast to LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.chip.ChipGroup;

public final class FragmentNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the app_bar include rather than the view itself; bind builds it as soon as app_bar
   * is found.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonLoadMore;

  @NonNull
  public final ChipGroup groupReadStateFilter;

  @NonNull
  public final ChipGroup groupTypeFilter;

  @NonNull
  public final RecyclerView listNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textTzNote;

  @NonNull
  public final TextView textUnreadCount;

  /**
   * Five TextView and two ChipGroup parameters sit side by side, so the argument order in bind
   * must match this order exactly. A swap would compile but would store views in the wrong fields.
   */
  private FragmentNotificationCenterBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonLoadMore,
      @NonNull ChipGroup groupReadStateFilter, @NonNull ChipGroup groupTypeFilter,
      @NonNull RecyclerView listNotifications, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textEmpty, @NonNull TextView textError,
      @NonNull TextView textFireDisclaimer, @NonNull TextView textTzNote,
      @NonNull TextView textUnreadCount) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonLoadMore = buttonLoadMore;
    this.groupReadStateFilter = groupReadStateFilter;
    this.groupTypeFilter = groupTypeFilter;
    this.listNotifications = listNotifications;
    this.swipeRefresh = swipeRefresh;
    this.textEmpty = textEmpty;
    this.textError = textError;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textTzNote = textTzNote;
    this.textUnreadCount = textUnreadCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent must be non-null when attachToParent is true, because the root is added with
   * parent.addView. Inflating with attach set to false lets parent supply LayoutParams while the
   * inflater still returns the inflated root.
   */
  @NonNull
  public static FragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a root already attached stays in parent if bind throws.
    return bind(root);
  }

  /**
   * Checks app_bar first, so a layout missing both app_bar and button_load_more reports app_bar.
   * id always holds the most recent lookup, which after a break is the missing one.
   */
  @NonNull
  public static FragmentNotificationCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is bound right after its null check, before the remaining lookups, so a
      // failure inside the nested bind comes before any later miss is reported.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_load_more;
      Button buttonLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoadMore == null) {
        break missingId;
      }

      id = R.id.group_read_state_filter;
      ChipGroup groupReadStateFilter = ViewBindings.findChildViewById(rootView, id);
      if (groupReadStateFilter == null) {
        break missingId;
      }

      id = R.id.group_type_filter;
      ChipGroup groupTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeFilter == null) {
        break missingId;
      }

      id = R.id.list_notifications;
      RecyclerView listNotifications = ViewBindings.findChildViewById(rootView, id);
      if (listNotifications == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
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

      id = R.id.text_tz_note;
      TextView textTzNote = ViewBindings.findChildViewById(rootView, id);
      if (textTzNote == null) {
        break missingId;
      }

      id = R.id.text_unread_count;
      TextView textUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (textUnreadCount == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentNotificationCenterBinding((LinearLayout) rootView, binding_appBar,
          buttonLoadMore, groupReadStateFilter, groupTypeFilter, listNotifications, swipeRefresh,
          textEmpty, textError, textFireDisclaimer, textTzNote, textUnreadCount);
    }
    // Converts the failing ID into its resource name so the exception message says which view is
    // absent, for example text_error if only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
