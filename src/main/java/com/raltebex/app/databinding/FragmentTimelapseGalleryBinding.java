/*
 * Binds the timelapse gallery layout: a nested top app bar binding, a RecyclerView of days inside
 * a SwipeRefreshLayout, a progress bar, and empty and error texts. inflate creates the tree from
 * the layout and calls bind. bind resolves the children in order and returns a holder only when
 * all six are present, otherwise throwing with the first missing id.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentTimelapseGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The top app bar here is the same binding type used by the smart search screen, built from the
   * view found under app_bar.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final RecyclerView listTimelapseDays;

  /**
   * A plain ProgressBar, not a Material indicator; the element with this id must be a ProgressBar
   * or a subclass.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textError;

  /**
   * Reached only from bind, after each view has passed its null check.
   */
  private FragmentTimelapseGalleryBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull RecyclerView listTimelapseDays,
      @NonNull ProgressBar progress, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textEmpty, @NonNull TextView textError) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.listTimelapseDays = listTimelapseDays;
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
    this.textEmpty = textEmpty;
    this.textError = textError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent, so the root is neither attached nor given parent layout params.
   */
  @NonNull
  public static FragmentTimelapseGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimelapseGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the attach step explicit, and it runs only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_timelapse_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimelapseGalleryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built before the list and the other views are resolved, so it is discarded if any of them
      // turns out to be missing.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.list_timelapse_days;
      RecyclerView listTimelapseDays = ViewBindings.findChildViewById(rootView, id);
      if (listTimelapseDays == null) {
        break missingId;
      }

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

      // The empty and error texts are both required; the layout must contain them even though a
      // screen would show at most one at a time.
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

      // The cast requires a LinearLayout root element.
      return new FragmentTimelapseGalleryBinding((LinearLayout) rootView, binding_appBar,
          listTimelapseDays, progress, swipeRefresh, textEmpty, textError);
    }
    // For example, if swipe_refresh is absent, id holds R.id.swipe_refresh, and text_empty and
    // text_error are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
