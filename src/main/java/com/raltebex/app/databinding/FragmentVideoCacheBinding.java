/*
 * Binds the video cache layout: a collapsing app bar, wrapped in its own binding, above a
 * RecyclerView list. inflate creates the layout and forwards to bind, which resolves the app bar
 * and the list by id and fails on the first one it cannot find. The app bar is bound in two steps:
 * it is first found as a plain view and then passed to
 * IncludeSettingsCollapsingAppBarBinding.bind. A returned object therefore always carries a nested
 * binding whose own children were also checked.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class FragmentVideoCacheBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final RecyclerView listVideoCache;

  private FragmentVideoCacheBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull RecyclerView listVideoCache) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.listVideoCache = listVideoCache;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoCacheBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root matching layout params; attaching is left
    // to the check below.
    View root = inflater.inflate(R.layout.fragment_video_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoCacheBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind casts this view to AppBarLayout and looks up its toolbar children. A
      // missing child there throws from inside this call, before list_video_cache is ever checked.
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.list_video_cache;
      RecyclerView listVideoCache = ViewBindings.findChildViewById(rootView, id);
      if (listVideoCache == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentVideoCacheBinding((LinearLayout) rootView, binding_appBar,
          listVideoCache);
    }
    // If the app bar is present but the list is not, id holds R.id.list_video_cache and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
