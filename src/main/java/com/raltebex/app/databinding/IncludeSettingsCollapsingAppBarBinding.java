/*
 * Binds an app bar made of an AppBarLayout root, a CollapsingToolbarLayout and a MaterialToolbar.
 * It can be used on its own through inflate, or nested, as when FragmentVideoCacheBinding finds
 * its app_bar view and passes it to bind here. A view passed in that way must be an AppBarLayout
 * containing both children. bind checks the collapsing layout before the toolbar and throws for
 * whichever is missing first.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class IncludeSettingsCollapsingAppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final MaterialToolbar topAppBar;

  private IncludeSettingsCollapsingAppBarBinding(@NonNull AppBarLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSettingsCollapsingAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSettingsCollapsingAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params; attaching stays under the caller's flag.
    View root = inflater.inflate(R.layout.include_settings_collapsing_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSettingsCollapsingAppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The toolbar is searched from the app bar root, not from inside the collapsing layout, so a
      // match at any depth below the root counts.
      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root, for example an app_bar view found in
      // another layout, is not an AppBarLayout.
      return new IncludeSettingsCollapsingAppBarBinding((AppBarLayout) rootView,
          collapsingToolbar, topAppBar);
    }
    // With the collapsing layout present but no top_app_bar, id holds R.id.top_app_bar and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
